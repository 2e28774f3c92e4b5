import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal dialog that lists the subgraphs of a graph read from another file, so that some of them
 * can be picked for import.
 */
class GraphImporter extends JDialog implements ActionListener
{
  ArrayList<Graph> subGraphs;
  JList<String> list;
  ArrayList<Graph> selected = new ArrayList<>();

  GraphImporter(ShowGraph showGraph, Graph graph)
  {
    super(showGraph, "Import subgraphs", true);
    subGraphs = graph.getSubGraphs();
    String[] names = new String[subGraphs.size()];
    for(int i = 0; i < names.length; i++)
    {
      names[i] = subGraphs.get(i).getName();
    }
    list = new JList<>(names);
    JPanel buttons = new JPanel();
    for(String s:new String[] {"Import", "Cancel"})
    {
      JButton b = new JButton(s);
      b.addActionListener(this);
      buttons.add(b);
    }
    getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setLocationRelativeTo(showGraph);
  }

  public void actionPerformed(ActionEvent e)
  {
    if(e.getActionCommand().equals("Import"))
    {
      for(int i:list.getSelectedIndices())
      {
        selected.add(subGraphs.get(i));
      }
    }
    setVisible(false);
  }

  /** The picked subgraphs, empty when none or cancelled */
  ArrayList<Graph> getSelected()
  {
    return selected;
  }
}
