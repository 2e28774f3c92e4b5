/*
 * Opens a small window with a text area and acts as a node's action handler. setNode must come
 * before start, because the worker thread started there reads node on every pass: it prints the
 * node's successors and sends this node to the action class of each successor that has one,
 * pausing between passes. Messages received from other nodes are appended to the text area.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Test1 extends JFrame
               implements ActionClass, Runnable

{
  Node node=null;
  boolean goOn = false;
  Thread thread;
  JTextArea textArea;
  int size=100; 


  public void setNode(Node n)
  {
    node = n;
    setTitle(node.getName()); 
  } 

  Test1()
  {
    super("ActionClass");
    Component c = createComponents();
    getContentPane().add(c, "Center");
    setSize(new Dimension(size, size));
    setVisible(true); 
    pack();
    // The thread is created here but started only by start; a Thread can be started once, so a
    // second start call throws.
    thread = new Thread(this);
  }

  public Component createComponents()
  {
    JPanel panel = new JPanel();
    textArea = new JTextArea(6,12);
    panel.add(new JScrollPane(textArea));
    return panel;
  }

  public void receiveMessage(Node n)
  {
    textArea.append("->" + n.getName() + "\n");
  } 

  public void start()
  {
    System.out.println("Start in class Test1");
    goOn = true;
    thread.start();
  } 

  public void run()
  {
    while(goOn)
    {
      Vector vs = node.getSuccessors();
      if(vs.size() > 0)
      {
	System.out.print(node.getName() + "-> ");
        for(int i = 0; i < vs.size(); i++) 
        {
	  Link a = (Link)vs.elementAt(i);
	  Node successor = a.getNode();
	  System.out.print(successor.getName() + "  ");
          ActionClass actionClass = successor.getActionClass(); 
          if(actionClass != null)
          {
            actionClass.receiveMessage(node);
          }
        } 
        System.out.println();
      }
      Sleep.sleep(500, 800);
    }      
  } 
}
