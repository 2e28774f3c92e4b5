/**
 * A graph that stands for one named subgraph of its parent. Subgraph nodes inside it are looked
 * up in the top graph.
 */
class SubGraph extends Graph
{
  Graph parent;

  SubGraph(Graph parent)
  {
    this.parent = parent;
  }

  Graph getTopGraph()
  {
    return parent.getTopGraph();
  }
}
