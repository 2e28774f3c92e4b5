import javax.swing.SwingUtilities;

/**
 * A message on its way along a link, drawn by ShowNodes as a moving dot. On arrival it is handed
 * to the action class of the receiver.
 */
class Paket extends Thread
{
  static int steps = 25, stepTime = 40;
  VNode from, to;
  String text;
  ShowNodes sn;
  double x, y;

  Paket(VNode from, VNode to, String text, ShowNodes sn)
  {
    this.from = from;
    this.to = to;
    this.text = text;
    this.sn = sn;
    x = from.getRectangle().getCenterX();
    y = from.getRectangle().getCenterY();
  }

  double getX()
  {
    return x;
  }

  double getY()
  {
    return y;
  }

  public void run()
  {
    double x0 = x, y0 = y;
    for(int i = 1; i <= steps; i++)
    {
      Sleep.sleep(stepTime, stepTime);
      x = x0 + (to.getRectangle().getCenterX() - x0) * i / steps;
      y = y0 + (to.getRectangle().getCenterY() - y0) * i / steps;
      sn.repaint();
    }
    // Removal and delivery run on the event thread, which also paints and sends.
    SwingUtilities.invokeLater(() ->
    {
      sn.removePaket(this);
      sn.repaint();
      ActionClass receiver = to.getNode().getActionClass();
      if(receiver != null)
      {
        receiver.receiveMessage(from.getNode());
      }
    });
  }
}
