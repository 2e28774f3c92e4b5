/*
 * Tests the ShowNodes canvas by dispatching synthetic mouse and key events and canvas commands on
 * the event thread. mouse sets the popup trigger only on a right-button press, so popups must open
 * on the press. click presses and releases 3 pixels inside a node's current rectangle, so it works
 * wherever the node was drawn. CHAIN places three nodes a→b→c at fixed points.
 */
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Tests of the canvas: mouse, popup menus, keys and the node actions.
 */
public class ShowNodesTest extends GuiTestBase
{
  static final String CHAIN = "N=3 L=2\nI=0 W=a x=20 y=100\nI=1 W=b x=120 y=100\nI=2 W=c x=220 y=160\n"
    + "J=0 S=0 E=1\nJ=1 S=1 E=2\n";

  /** A mouse event on the canvas as X11 sends it: the popup trigger comes with the press */
  void mouse(int id, int x, int y, int clicks, boolean right) throws Exception
  {
    onEdt(() -> sn.dispatchEvent(new MouseEvent(sn, id, System.currentTimeMillis(),
      right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, x, y, clicks,
      right && id == MouseEvent.MOUSE_PRESSED, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
  }

  void click(Node n, int clicks) throws Exception
  {
    // findVNode gives the drawn rectangle, or an estimate made from the name before the first
    // paint. The +3 offset lands inside it.
    Rectangle r = sn.findVNode(n).getRectangle();
    mouse(MouseEvent.MOUSE_PRESSED, r.x + 3, r.y + 3, clicks, false);
    mouse(MouseEvent.MOUSE_RELEASED, r.x + 3, r.y + 3, clicks, false);
  }

  void key(char c) throws Exception
  {
    // A KEY_TYPED event with Ctrl held carries the control character itself as its key char.
    onEdt(() -> sn.dispatchEvent(new KeyEvent(sn, KeyEvent.KEY_TYPED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_UNDEFINED, c)));
  }

  @Test
  public void clickSelectsDoubleClickShowsAndDragMoves() throws Exception
  {
    open(CHAIN);
    click(node("a"), 1);
    assertTrue(node("a").isActive());
    click(node("b"), 2);
    assertSame(node("b"), sg.getInfoNode());
    Rectangle r = sn.findVNode(node("b")).getRectangle();
    mouse(MouseEvent.MOUSE_PRESSED, r.x + 3, r.y + 3, 1, false);
    // The release is 30 to the right of the press and 20 lower, so b moves from 120,100 to
    // 150,120, and the node view shows the new place.
    mouse(MouseEvent.MOUSE_RELEASED, r.x + 33, r.y + 23, 1, false);
    assertEquals(150, node("b").getXPos());
    assertEquals(120, node("b").getYPos());
    assertTrue(sg.nodeViewPanel.text.getText().contains("x: 150  y: 120"));
    BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    // Painting twice into an image must still leave two arrows, one for each link, not four.
    onEdt(() -> sn.paint(image.getGraphics()));
    onEdt(() -> sn.paint(image.getGraphics()));
    assertEquals(2, sn.arrows.size());
  }

  @Test
  public void popupTriggerOpensTheMenusAndLinksTwoNodes() throws Exception
  {
    open(CHAIN);
    click(node("a"), 1);
    // A right press on empty space at 300,20 opens the canvas popup. It is hidden again so that
    // the node popup can be checked next.
    mouse(MouseEvent.MOUSE_PRESSED, 300, 20, 1, true);
    mouse(MouseEvent.MOUSE_RELEASED, 300, 20, 1, true);
    assertTrue(sn.popup.isVisible());
    onEdt(() -> sn.popup.setVisible(false));
    Rectangle a = sn.findVNode(node("a")).getRectangle();
    Rectangle c = sn.findVNode(node("c")).getRectangle();
    mouse(MouseEvent.MOUSE_PRESSED, a.x + 3, a.y + 3, 1, true);
    mouse(MouseEvent.MOUSE_RELEASED, a.x + 3, a.y + 3, 1, true);
    assertTrue(sn.popupNode.isVisible());
    assertTrue(node("a").isActive());
    // Right-pressing on a and releasing on c links a to c. It does not drag a, whose x stays 20.
    mouse(MouseEvent.MOUSE_PRESSED, a.x + 3, a.y + 3, 1, true);
    mouse(MouseEvent.MOUSE_RELEASED, c.x + 3, c.y + 3, 1, true);
    assertTrue(node("a").hasSuccessor(node("c")));
    assertEquals(20, node("a").getXPos());
  }

  @Test
  public void canvasMenuTagsCopiesPastesAlignsAndDeletes() throws Exception
  {
    open(CHAIN);
    canvas(ShowNodes.selectNodes);
    whenDialog(d ->
    {
      // In the tag pattern "w_$$" the $$ becomes each node's word, giving "w_c" for c.
      find(d, JTextField.class).setText("w_$$");
      click(d, "OK");
    });
    canvas(ShowNodes.tagSelected);
    assertEquals("w_c", node("c").getSemTag());
    // With all three selected, a's y becomes (100 + 100 + 160) / 3 = 120.
    canvas(ShowNodes.alignSelectedH);
    assertEquals(120, node("a").getYPos());
    canvas(ShowNodes.copy);
    // The paste point 300,300 holds the copy of a, and the copy of b lands at 400 = 300 + (120 -
    // 20). Links among the copies are kept, and the word list grows to 6.
    sn.firstX = 300;
    sn.firstY = 300;
    canvas(ShowNodes.paste);
    assertEquals(6, sn.nodes.length);
    assertEquals(400, sn.nodes[4].getXPos());
    assertTrue(sn.nodes[3].hasSuccessor(sn.nodes[4]));
    assertEquals(6, sg.getWordList().words.size());
    canvas(ShowNodes.unselectNodes);
    // Aligning with nothing selected must not fail. Deleting a then takes away one node and one
    // word.
    canvas(ShowNodes.alignSelectedH);
    node("a").setActive(true);
    canvas(ShowNodes.deleteSelected);
    assertEquals(5, sn.nodes.length);
    assertEquals(5, sg.getWordList().words.size());
  }

  @Test
  public void newNodesLandSideBySideAtThePopupPoint() throws Exception
  {
    open(CHAIN);
    sn.firstX = 40;
    sn.firstY = 200;
    canvas(ShowNodes.newNodes);
    onEdt(() ->
    {
      // The double space yields no empty word, so exactly x and y are added. y lands at 90, 50 to
      // the right of the point, on the same y of 200.
      sn.nodeInput.field.setText("x  y");
      sn.nodeInput.field.postActionEvent();
    });
    assertEquals(90, node("y").getXPos());
    assertEquals(200, node("y").getYPos());
    assertTrue(sg.getWordList().words.contains("y"));
    canvas(ShowNodes.newNode);
    assertEquals("!NULL", sg.getInfoNode().getName());
    assertEquals(6, sn.nodes.length);
  }

  @Test
  public void testerAcceptsItsRandomSentenceAndRejectsOthers() throws Exception
  {
    open(GraphTest.NET);
    canvas(ShowNodes.tester);
    GraphTester t = sn.graphTester;
    onEdt(() ->
    {
      // The random sentence is fed back into the field, and it must be accepted. "to fly" is
      // rejected.
      t.randomButton.doClick();
      t.field.setText(t.sentence.getText());
      t.field.postActionEvent();
    });
    assertTrue(t.result.getText(), t.result.getText().endsWith(" is in the net"));
    onEdt(() ->
    {
      t.field.setText("to fly");
      t.field.postActionEvent();
    });
    assertEquals("<to fly> is not in the net", t.result.getText());
  }

  @Test
  public void nodeMenuSplitsLinksAndUnlinks() throws Exception
  {
    open(CHAIN);
    Node b = node("b");
    sn.currNode = b;
    // After the split, b links only to its copy, and the copy takes over b's link to c. unlinkNode
    // then clears b's successors, and linkFromNodes links the selected c to b.
    canvas(ShowNodes.splitNode);
    Node copy = sg.getInfoNode();
    assertTrue(node("b").hasSuccessor(copy));
    assertTrue(copy.hasSuccessor(node("c")));
    assertEquals(1, node("b").successorsCount());
    canvas(ShowNodes.unlinkNode);
    assertEquals(0, node("b").successorsCount());
    node("c").setActive(true);
    canvas(ShowNodes.linkFromNodes);
    assertTrue(node("c").hasSuccessor(node("b")));
    canvas(ShowNodes.deleteNode);
    // Once b is deleted, the copy is the only node named "b", and c's link to the old b is gone.
    assertSame(copy, node("b"));
    assertEquals(0, node("c").successorsCount());
  }

  @Test
  public void keysSelectAllAndDelete() throws Exception
  {
    open(CHAIN);
    // Chars 1, 24 and 9 are the codes that Ctrl-A, Ctrl-X and Ctrl-I type.
    key((char)1);
    assertTrue(node("c").isActive());
    key((char)24);
    assertEquals(0, sn.nodes.length);
    key((char)9);
    assertEquals(1, sn.nodes.length);
  }

  @Test
  public void startSendsPacketsFromHostThroughHubToHost() throws Exception
  {
    Properties props = new Properties();
    props.setProperty("symlinks", "true");
    // h1 and h2 each link both ways to hub. System.out is captured because the hosts report there,
    // and the finally block restores it even when an assertion fails.
    open(new Graph(GraphTest.write("N=3 L=4\nI=0 W=h1 x=20 y=100 action=Host\nI=1 W=hub x=150 y=100 action=Hub\n"
      + "I=2 W=h2 x=280 y=100 action=Host\nJ=0 S=0 E=1\nJ=1 S=1 E=0\nJ=2 S=1 E=2\nJ=3 S=2 E=1\n").getPath()), props);
    PrintStream out = System.out;
    ByteArrayOutputStream got = new ByteArrayOutputStream();
    System.setOut(new PrintStream(got, true));
    try
    {
      command("D_Start");
      assertEquals(2, sn.pakete.size());
      // The test waits at most 100 × 50 ms = 5 s for the slower delivery before checking both
      // lines.
      for(int i = 0; i < 100 && !got.toString().contains("Host h1 got a Paket from hub"); i++)
      {
        Sleep.sleep(50, 50);
      }
    }
    finally
    {
      System.setOut(out);
    }
    assertTrue(got.toString().contains("Host h2 got a Paket from hub"));
    assertTrue(got.toString().contains("Host h1 got a Paket from hub"));
  }

  @Test
  public void aPacketWithoutALinkIsRefused() throws Exception
  {
    open(CHAIN);
    String[] message = new String[1];
    Thread[] sent = new Thread[1];
    whenDialog(m ->
    {
      message[0] = find(m, JOptionPane.class).getMessage().toString();
      m.dispose();
    });
    // a has no link to c, so a dialog reports it and no Paket is returned. a→b is linked and
    // returns a running Paket.
    onEdt(() -> sent[0] = sn.sendMessage(node("a"), node("c"), "x"));
    assertEquals("Fehlender Link", message[0]);
    assertNull(sent[0]);
    onEdt(() -> sent[0] = sn.sendMessage(node("a"), node("b"), "x"));
    assertTrue(sent[0] instanceof Paket);
  }
}
