import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A line with an arrow head at its end, drawn when it is made.
 */
class Arrow2D
{
  Line2D.Double line;

  Arrow2D(Graphics2D g2, Color color, int x1, int y1, int x2, int y2)
  {
    line = new Line2D.Double(x1, y1, x2, y2);
    g2.setColor(color);
    g2.draw(line);
    double a = Math.atan2(y2 - y1, x2 - x1);
    for(double d:new double[] {-0.4, 0.4})
    {
      g2.draw(new Line2D.Double(x2, y2, x2 - 10 * Math.cos(a + d), y2 - 10 * Math.sin(a + d)));
    }
  }

  /** Is the point at most 3 pixels away from the line ? */
  boolean contains(int x, int y)
  {
    return line.ptSegDist(x, y) <= 3;
  }
}
