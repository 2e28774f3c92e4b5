/*
 * Asks a yes or no question in a modal dialog centred on the frame. Either button hides the
 * dialog, and the caller reads the answer afterwards with getResult.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal question with the answers yes and no.
 */
class GeneralDialog extends JDialog implements ActionListener
{
  boolean result = false;

  GeneralDialog(JFrame frame, String question)
  {
    // The true makes the dialog modal, so showing it blocks the caller until a button hides it
    // again.
    super(frame, "ShowGraph", true);
    JPanel buttons = new JPanel();
    for(String s:new String[] {"Yes", "No"})
    {
      JButton b = new JButton(s);
      b.addActionListener(this);
      buttons.add(b);
    }
    getContentPane().add(new JLabel(question), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(frame);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Closing the window without a button leaves result unchanged, which is false unless an
    // earlier Yes set it.
    result = e.getActionCommand().equals("Yes");
    setVisible(false);
  }

  /** Was the answer yes ? */
  boolean getResult()
  {
    return result;
  }
}
