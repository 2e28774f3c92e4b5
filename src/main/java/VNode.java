import java.awt.Rectangle;
import java.awt.Shape;

/**
 * The drawn form of a node: the shape that ShowNodes.drawNode painted last.
 */
class VNode
{
  Node node;
  Shape shape = null;

  VNode(Node node)
  {
    this.node = node;
  }

  Node getNode()
  {
    return node;
  }

  void setShape(Shape shape)
  {
    this.shape = shape;
  }

  /**
   * The bounds of the drawn shape; before the first paint a box estimated from the name, as
   * drawNode lays it out around the baseline.
   */
  Rectangle getRectangle()
  {
    if(shape != null)
    {
      return shape.getBounds();
    }
    return new Rectangle(node.getXPos() - ShowNodes.xRectBorder, node.getYPos() - 15 + ShowNodes.yRectBorder,
                         7 * SEUtils.noNull(node.getName()).length() + 2 * ShowNodes.xRectBorder, 15 + 2 * ShowNodes.yRectBorder);
  }

  double getXCenter()
  {
    return getRectangle().getCenterX();
  }
}
