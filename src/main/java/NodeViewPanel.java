import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows the node chosen by a double click: name, position, semantic tag and successors, and its
 * action class, which the "Action" button starts.
 */
class NodeViewPanel extends JPanel implements ActionListener
{
  ShowGraph showGraph;
  ShowNodes sn;
  Node node;
  JTextArea text = new JTextArea(8, 12);
  JComboBox<String> actionBox;
  JButton actionButton = new JButton(ShowNodes.action);

  NodeViewPanel(ShowGraph showGraph, ShowNodes sn, Node node)
  {
    super(new BorderLayout());
    this.showGraph = showGraph;
    this.sn = sn;
    actionBox = new JComboBox<>(showGraph.getActions());
    text.setEditable(false);
    JPanel south = new JPanel(new BorderLayout());
    south.add(actionBox, BorderLayout.CENTER);
    south.add(actionButton, BorderLayout.SOUTH);
    add(text, BorderLayout.CENTER);
    add(south, BorderLayout.SOUTH);
    setNode(node);
    actionBox.addActionListener(this);
    actionButton.addActionListener(this);
  }

  Node getNode()
  {
    return node;
  }

  void setNode(Node node)
  {
    this.node = node;
    // A class that is not among the choices leaves no choice selected.
    actionBox.setSelectedIndex(-1);
    actionBox.setSelectedItem(node.getActionClassName());
    updateNodes();
  }

  void updatePos()
  {
    updateNodes();
  }

  void updateNodes()
  {
    String s = "Node: " + SEUtils.noNull(node.getName()) + "\nx: " + node.getXPos() + "  y: " + node.getYPos()
               + "\nTag: " + SEUtils.noNull(node.getSemTag()) + "\nSuccessors:";
    for(Object o:node.getSuccessors())
    {
      s += "\n  " + ((Link)o).getNode().getName();
    }
    text.setText(s);
  }

  /** The button starts the action of the shown node, the choice sets its action class */
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == actionButton)
    {
      sn.currNode = node;
      sn.actionPerformed(e);
    }
    else if(actionBox.getSelectedItem() != null && !actionBox.getSelectedItem().equals(node.getActionClassName()))
    {
      node.setActionClassName((String)actionBox.getSelectedItem());
      showGraph.getTopGraph().newChange();
    }
  }
}
