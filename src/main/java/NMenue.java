/*
 * Builds the menu bar with ShowGraph as the listener of every item, and keeps the parts that
 * change later: the Save item, the recent files submenu and the subgraph submenu. ShowGraph tells
 * items apart only by their action command, so a prefix or label changed here must match what it
 * compares against.
 */
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu bar of {@link ShowGraph}. Every item sends its menu's prefix and its label as action
 * command to ShowGraph, for example "D_Save as".
 */
class NMenue
{
  ShowGraph showGraph;
  JMenuBar menuBar = new JMenuBar();
  JMenuItem saveItem;
  JMenu recentMenu = new JMenu("Recent files");
  JMenu subGraphMenu = new JMenu("Show");
  ArrayList<String> recentFiles = new ArrayList<>();

  NMenue(ShowGraph showGraph)
  {
    this.showGraph = showGraph;
    JMenu m = addMenu("File");
    addItem(m, "D_", "New");
    addItem(m, "D_", "Open");
    m.add(recentMenu);
    saveItem = addItem(m, "D_", "Save");
    addItem(m, "D_", "Save as");
    addItem(m, "D_", "Export Tex");
    addItem(m, "D_", "Start");
    addItem(m, "D_", "Exit");
    m = addMenu("Arrange");
    for(String s:new String[] {"Tree", "Circle", "Random", "Zoom +", "Zoom -"})
    {
      addItem(m, "O_", s);
    }
    m = addMenu("Words");
    addItem(m, "W_", "Show/Hide");
    addItem(m, "W_", "Sort");
    addItem(m, "W_", "Save as");
    m = addMenu("Subgraphs");
    // The command stays "S_NEW" while the shown text becomes "New", so the visible text can change
    // without changing the command.
    addItem(m, "S_", "NEW").setText("New");
    addItem(m, "S_", "IMPORT").setText("Import");
    addItem(m, "S_", "UP").setText("Up");
    m.add(subGraphMenu);
    m = addMenu("Mode");
    // The check starts from the current static Node.symmetricLinks; its command is set by hand
    // because it is not made through addItem.
    JCheckBoxMenuItem symmetric = new JCheckBoxMenuItem("Symmetric", Node.symmetricLinks);
    symmetric.setActionCommand("M_Symmetric");
    symmetric.addActionListener(showGraph);
    m.add(symmetric);
    m = addMenu("Graph");
    // With an empty prefix the commands are just "Info", "Branch" and "Prune".
    addItem(m, "", "Info");
    addItem(m, "", "Branch");
    addItem(m, "", "Prune");
    m = addMenu("Help");
    addItem(m, "H_", "Help");
    addItem(m, "H_", "About");
  }

  JMenu addMenu(String label)
  {
    JMenu m = new JMenu(label);
    menuBar.add(m);
    return m;
  }

  JMenuItem addItem(JMenu m, String prefix, String label)
  {
    JMenuItem mi = new JMenuItem(label);
    mi.setActionCommand(prefix + label);
    mi.addActionListener(showGraph);
    m.add(mi);
    return mi;
  }

  JMenuBar getMenuBar()
  {
    return menuBar;
  }

  void enableSaveMenuItem(boolean b)
  {
    saveItem.setEnabled(b);
  }

  /** Adds a recent file; null and a file already there are not added */
  void addFile(String file)
  {
    if(file != null && !recentFiles.contains(file))
    {
      recentFiles.add(file);
      // The command is "RF_" followed by the whole file name, so each recent file has its own
      // command.
      addItem(recentMenu, "RF_", file);
    }
  }

  ArrayList<String> getRecentFiles()
  {
    return recentFiles;
  }

  void resetSubGraph()
  {
    // Drops every subgraph entry, so the caller can fill the submenu again through addSubGraph.
    subGraphMenu.removeAll();
  }

  void addSubGraph(String name)
  {
    addItem(subGraphMenu, "SG_", name);
  }
}
