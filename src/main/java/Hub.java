import java.util.Vector;

/**
 * ActionClass that forwards every packet to each successor except the one it came from.
 */
public class Hub implements ActionClass
{
  Node node;

  public void setNode(Node n)
  {
    node = n;
  }

  /** A hub has nothing to send of its own */
  public void start()
  {
  }

  public void receiveMessage(Node n)
  {
    Vector vs = node.getSuccessors();
    for(int i = 0; i < vs.size(); i++)
    {
      Node to = ((Link)vs.elementAt(i)).getNode();
      if(to != n)
      {
        node.getShowNodes().sendMessage(node, to, "Paket from " + n.getName());
      }
    }
  }
}
