import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Helpers for the window tests: a real ShowGraph frame, commands given on the event thread, and
 * modal dialogs answered from another thread.
 */
public class GuiTestBase
{
  ShowGraph sg;
  ShowNodes sn;

  @Before
  public void setUp() throws Exception
  {
    ShowGraph.fileFile = File.createTempFile("files", ".txt").getPath();
    Node.symmetricLinks = false;
  }

  @After
  public void tearDown() throws Exception
  {
    Node.symmetricLinks = false;
    onEdt(() ->
    {
      for(Window w:Window.getWindows())
      {
        w.dispose();
      }
    });
  }

  void open(Graph g, Properties props) throws Exception
  {
    onEdt(() -> sg = new ShowGraph(g, props));
    sn = sg.sn;
  }

  void open(String net) throws Exception
  {
    open(new Graph(GraphTest.write(net).getPath()), new Properties());
  }

  /** The frame that ShowGraph.main opened last */
  static ShowGraph shownFrame()
  {
    ShowGraph shown = null;
    for(Frame f:Frame.getFrames())
    {
      if(f instanceof ShowGraph && f.isShowing())
      {
        shown = (ShowGraph)f;
      }
    }
    return shown;
  }

  static void onEdt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  /** Gives a menu command to ShowGraph, or to the canvas when it is one of ShowNodes' */
  void command(String c) throws Exception
  {
    onEdt(() -> sg.actionPerformed(new ActionEvent(sg, 0, c)));
  }

  void canvas(String c) throws Exception
  {
    onEdt(() -> sn.actionPerformed(new ActionEvent(sn, 0, c)));
  }

  Node node(String name)
  {
    return GraphTest.find(sn.getGraph(), name);
  }

  /** Waits for the next modal dialog and hands it to the answer on the event thread */
  static void whenDialog(Consumer<JDialog> answer)
  {
    new Thread(() ->
    {
      for(int i = 0; i < 200; i++)
      {
        for(Window w:Window.getWindows())
        {
          if(w instanceof JDialog && w.isShowing())
          {
            SwingUtilities.invokeLater(() -> answer.accept((JDialog)w));
            return;
          }
        }
        Sleep.sleep(50, 50);
      }
    }).start();
  }

  /** The first component of that class inside c, or null */
  static <T> T find(Container c, Class<T> type)
  {
    for(Component k:c.getComponents())
    {
      if(type.isInstance(k))
      {
        return type.cast(k);
      }
      if(k instanceof Container && find((Container)k, type) != null)
      {
        return find((Container)k, type);
      }
    }
    return null;
  }

  /** Clicks the button with that text inside c */
  static void click(Container c, String text)
  {
    for(Component k:c.getComponents())
    {
      if(k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()))
      {
        ((AbstractButton)k).doClick();
        return;
      }
      if(k instanceof Container)
      {
        click((Container)k, text);
      }
    }
  }
}
