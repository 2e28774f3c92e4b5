import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * A window for typing words; each word becomes a new node at the point where the popup was
 * opened, the words xincrement apart.
 */
class NodeInput extends JFrame implements ActionListener
{
  ShowNodes sn;
  JTextField field = new JTextField(30);

  NodeInput(ShowNodes sn)
  {
    super("New nodes");
    this.sn = sn;
    JButton ok = new JButton("Add");
    ok.addActionListener(this);
    field.addActionListener(this);
    getContentPane().add(field, BorderLayout.CENTER);
    getContentPane().add(ok, BorderLayout.EAST);
  }

  public void actionPerformed(ActionEvent e)
  {
    String text = field.getText().trim();
    if(text.length() > 0)
    {
      String[] words = text.split("\\s+");
      for(int i = 0; i < words.length; i++)
      {
        Node n = new Node(words[i]);
        n.setPos(i * ShowNodes.xincrement, 0);
        sn.add(n);
        sn.showGraph.getWordList().add(words[i]);
      }
      sn.showGraph.getTopGraph().newChange();
    }
    field.setText("");
    setVisible(false);
  }
}
