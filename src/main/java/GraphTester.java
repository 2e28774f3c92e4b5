/*
 * Offers two checks on the net that ShowNodes holds. The button fills in one random sentence, and
 * Enter in the text field reports whether the typed words are in the net.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Shows a random sentence of the net, and tells whether a typed sentence is in the net.
 */
class GraphTester extends JFrame implements ActionListener
{
  ShowNodes sn;
  JButton randomButton = new JButton("Random sentence");
  JLabel sentence = new JLabel(" ");
  JTextField field = new JTextField(30);
  JLabel result = new JLabel(" ");

  GraphTester(ShowNodes sn)
  {
    super("Tester");
    this.sn = sn;
    getContentPane().setLayout(new GridLayout(4, 1));
    getContentPane().add(randomButton);
    getContentPane().add(sentence);
    getContentPane().add(field);
    getContentPane().add(result);
    randomButton.addActionListener(this);
    field.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == randomButton)
    {
      sentence.setText(sn.getRandomSentence());
      return;
    }
    String text = field.getText().trim();
    // A blank field becomes zero words instead of split's single empty string, so the check asks
    // whether the net accepts the empty sentence.
    String[] words = (text.length() == 0) ? new String[0] : text.split("\\s+");
    result.setText("<" + text + ">" + (sn.entryInNet(words) ? " is in the net" : " is not in the net"));
  }
}
