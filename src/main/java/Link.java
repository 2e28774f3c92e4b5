/**
 * A directed link of a {@link Node} to one of its successors.
 */
class Link implements java.io.Serializable
{
  Node node;

  Link(Node node)
  {
    this.node = node;
  }

  /** The node the link leads to */
  Node getNode()
  {
    return node;
  }
}
