/**
 * A class that a node runs when its action is started; the node is handed over with setNode
 * before start, and messages from other nodes arrive through receiveMessage.
 */
public interface ActionClass
{
  void setNode(Node n);

  void start();

  void receiveMessage(Node n);
}
