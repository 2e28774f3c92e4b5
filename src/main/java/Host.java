import java.util.Vector;

/**
 * ActionClass that sends a packet to each successor on start and prints the packets it gets.
 */
public class Host implements ActionClass
{
  Node node;

  public void setNode(Node n)
  {
    node = n;
  }

  public void start()
  {
    Vector vs = node.getSuccessors();
    for(int i = 0; i < vs.size(); i++)
    {
      node.getShowNodes().sendMessage(node, ((Link)vs.elementAt(i)).getNode(), "Paket from " + node.getName());
    }
  }

  public void receiveMessage(Node n)
  {
    System.out.println("Host " + node.getName() + " got a Paket from " + n.getName());
  }
}
