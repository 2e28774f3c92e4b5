import javax.swing.JLabel;

/**
 * One line with the basic figures of the shown graph.
 */
class GraphInfoLabel extends JLabel
{
  GraphInfoLabel(String text)
  {
    super(text);
  }

  void update(Graph g)
  {
    String name = (g.getName() != null) ? g.getName() : SEUtils.noNull(g.getFileName());
    setText("Info " + name + "   nodes: " + g.getNodes().length + "   links: " + g.getNumLinks()
            + "   subgraphs: " + g.getSubGraphs().size()
            + (g.getTopGraph().hasUnsavedChanges() ? "   unsaved changes" : ""));
  }
}
