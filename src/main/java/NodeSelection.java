/*
 * Offers copied nodes in two flavors: the Node array itself, and a single string of their names
 * separated by spaces.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Copied nodes on the clipboard: the nodes themselves, and their names as text.
 */
class NodeSelection implements Transferable
{
  static DataFlavor nodeFlavor = new DataFlavor(Node[].class, "Node");
  Node[] nodes;

  NodeSelection(Node[] nodes)
  {
    this.nodes = nodes;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {nodeFlavor, DataFlavor.stringFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return flavor.equals(nodeFlavor) || flavor.equals(DataFlavor.stringFlavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    if(flavor.equals(nodeFlavor))
    {
      // Returns the very array given to the constructor.
      return nodes;
    }
    if(!flavor.equals(DataFlavor.stringFlavor))
    {
      throw new UnsupportedFlavorException(flavor);
    }
    String s = "";
    for(Node n:nodes)
    {
      // Each name gets a trailing space and the end is trimmed, so names a and b give "a b", and
      // no nodes give an empty string.
      s += n.getName() + " ";
    }
    return s.trim();
  }
}
