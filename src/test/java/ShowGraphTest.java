/*
 * Drives a real ShowGraph the way its menu items do, by sending action-command strings on the
 * event thread. A command that opens a modal dialog blocks inside invokeAndWait until the dialog
 * closes, so whenDialog must be armed before that command. A whenDialog inside an answer handles a
 * second dialog that the first answer opens. The results are then read from the frame, its graph
 * and its panels.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Tests of the frame and its menus, driven as the menu items drive them.
 */
public class ShowGraphTest extends GuiTestBase
{
  @Test
  public void mainLaysOutAFileWithoutPositions() throws Exception
  {
    File f = GraphTest.write(GraphTest.NET);
    // NET has no positions, so main must lay it out. The file also becomes the first recent file,
    // and its four words appear in the list.
    ShowGraph.main(new String[] {"-v", f.getPath()});
    ShowGraph shown = shownFrame();
    assertEquals(f.getPath(), shown.graph.getFileName());
    assertTrue(shown.graph.hasPositions());
    assertEquals(f.getPath(), shown.menu.getRecentFiles().get(0));
    assertEquals(4, shown.getWordList().words.size());
  }

  @Test
  public void withoutAFileTheWindowShowsTwoNullNodes() throws Exception
  {
    ShowGraph.main(new String[0]);
    Node[] nodes = shownFrame().graph.getNodes();
    // 310 and 225 equal 10 + 600 / 2 and 50 + 350 / 2, the middle of the rectangle the other tests
    // pass to arrangeRect.
    assertEquals("!NULL", nodes[1].getName());
    assertEquals(310, nodes[1].getXPos());
    assertEquals(225, nodes[1].getYPos());
  }

  @Test
  public void iniPropertiesSetWordListLinksAndActions() throws Exception
  {
    Properties props = new Properties();
    // showWords=false keeps the word list out of the frame, so its parent is null. symlinks sets
    // the static link mode. The two colon-separated names give two entries in the action box.
    props.setProperty("showWords", "false");
    props.setProperty("symlinks", "true");
    props.setProperty("actions", "Test:Test1");
    open(new Graph(), props);
    assertTrue(Node.symmetricLinks);
    assertNull(sg.wordListPanel.getParent());
    assertEquals(2, sg.nodeViewPanel.actionBox.getItemCount());
  }

  @Test
  public void saveSaveAsAndRecentFileRoundTripTheNetwork() throws Exception
  {
    open(GraphTest.NET);
    String file = sg.graph.getFileName();
    // A new layout counts as an unsaved change, and D_Save clears it.
    command("O_Circle");
    assertTrue(sg.topGraph.hasUnsavedChanges());
    command("D_Save");
    assertFalse(sg.topGraph.hasUnsavedChanges());
    File other = GraphTest.write("");
    // The chooser is set to the other file, and the follow-up dialog is answered with "Yes". The
    // file already exists because write("") created it.
    whenDialog(d ->
    {
      find(d, JFileChooser.class).setSelectedFile(other);
      find(d, JFileChooser.class).approveSelection();
      whenDialog(q -> click(q, "Yes"));
    });
    command("D_Save as");
    assertEquals(other.getAbsolutePath(), sg.topGraph.getFileName());
    int x = node("to").getXPos();
    // D_New disables Save. "RF_" plus a path reopens that recent file, which turns Save on again
    // and brings back the saved x of "to".
    command("D_New");
    assertFalse(sg.menu.saveItem.isEnabled());
    command("RF_" + file);
    assertTrue(sg.menu.saveItem.isEnabled());
    assertEquals(x, node("to").getXPos());
    assertEquals(4, sg.getWordList().words.size());
  }

  @Test
  public void openReportsAMissingFile() throws Exception
  {
    open(GraphTest.NET);
    Graph before = sg.graph;
    String[] message = new String[1];
    // The first answer chooses a path that does not exist. The nested answer reads the error
    // message, and the shown graph must stay the same object.
    whenDialog(d ->
    {
      find(d, JFileChooser.class).setSelectedFile(new File("/nonexistent/net.slf"));
      find(d, JFileChooser.class).approveSelection();
      whenDialog(m ->
      {
        message[0] = find(m, JOptionPane.class).getMessage().toString();
        m.dispose();
      });
    });
    command("D_Open");
    assertEquals("No such file", message[0]);
    assertSame(before, sg.graph);
  }

  @Test
  public void exitWritesTheRecentFilesAndAsksAboutUnsavedChanges() throws Exception
  {
    open(GraphTest.NET);
    // Zoom + leaves an unsaved change, so D_Exit asks a question. After "No", the recent-files
    // file holds only this path and the frame is still showing.
    command("O_Zoom +");
    whenDialog(d -> click(d, "No"));
    command("D_Exit");
    assertEquals(Arrays.asList(sg.graph.getFileName()), Files.readAllLines(new File(ShowGraph.fileFile).toPath()));
    assertTrue(sg.isShowing());
    // Pointing fileFile at a directory makes writing the list fail. The test requires the
    // unsaved-changes question to be asked anyway.
    ShowGraph.fileFile = Files.createTempDirectory("files").toString();
    boolean[] asked = new boolean[1];
    whenDialog(d ->
    {
      asked[0] = true;
      click(d, "No");
    });
    command("D_Exit");
    assertTrue("an unwritable recent-files list must not stop the exit", asked[0]);
  }

  @Test
  public void arrangeAndZoomMoveTheNodes() throws Exception
  {
    open(GraphTest.NET);
    command("O_Tree");
    // Zoom + moves fly from 130 to 156, which is 130 × 1.2, and Zoom - brings it back to 130.
    assertEquals(130, node("fly").getXPos());
    command("O_Zoom +");
    assertEquals(156, node("fly").getXPos());
    command("O_Zoom -");
    assertEquals(130, node("fly").getXPos());
    command("O_Random");
    // 610 is 10 + 600, the right edge of the layout rectangle used elsewhere.
    assertTrue(node("fly").getXPos() < 610);
  }

  @Test
  public void wordListSortsAndHides() throws Exception
  {
    open(GraphTest.NET);
    command("W_Sort");
    assertEquals(Arrays.asList("berlin", "fly", "hamburg", "to"), Collections.list(sg.getWordList().words.elements()));
    command("W_Show/Hide");
    assertNull(sg.wordListPanel.getParent());
  }

  @Test
  public void subgraphsAreMadeShownLeftAndImported() throws Exception
  {
    open(GraphTest.NET);
    // The first S_NEW dialog is closed without an answer, and city stays shown. The second one
    // names a new subgraph "dest", which starts with two nodes. S_UP leaves it again.
    command("SG_city");
    whenDialog(d -> d.dispose());
    command("S_NEW");
    assertEquals("city", sg.graph.getName());
    whenDialog(d ->
    {
      find(d, JTextField.class).setText("dest");
      click(d, "OK");
    });
    command("S_NEW");
    assertEquals("dest", sg.graph.getName());
    assertEquals(2, sn.nodes.length);
    command("S_UP");
    command("SG_city");
    assertEquals("city", sn.getGraph().getName());
    command("S_UP");

    // The imported file holds a subgraph "time" with the word "today". Selecting it in the import
    // list gives city, dest and time, three subgraphs in all, and IS_time then puts a node for it
    // on the canvas.
    File other = GraphTest.write("SUBLAT=time\nN=1 L=0\nI=0 W=today\n.\nN=1 L=0\nI=0 W=!NULL\n");
    whenDialog(d ->
    {
      find(d, JFileChooser.class).setSelectedFile(other);
      find(d, JFileChooser.class).approveSelection();
      whenDialog(i ->
      {
        find(i, JList.class).setSelectedIndex(0);
        click(i, "Import");
      });
    });
    command("S_IMPORT");
    assertEquals(3, sg.topGraph.getSubGraphs().size());
    assertTrue(sg.getWordList().words.contains("today"));
    canvas("IS_time");
    assertTrue(node("time").isSubGraph());
  }

  @Test
  public void pruneRemovesPauArcsAndTheInfoLineCounts() throws Exception
  {
    // Only link 0→1 joins two "pau" nodes, so Prune takes the count from 3 to 2, and the info line
    // reports the unsaved change.
    open("N=3 L=3\nI=0 W=pau\nI=1 W=pau\nI=2 W=a\nJ=0 S=0 E=1\nJ=1 S=1 E=2\nJ=2 S=0 E=2\n");
    assertTrue(sg.infoLabel.getText().contains("nodes: 3   links: 3"));
    command("Prune");
    assertTrue(sg.infoLabel.getText().contains("links: 2   subgraphs: 0   unsaved changes"));
  }

  @Test
  public void aboutShowsTheVersion() throws Exception
  {
    open(GraphTest.NET);
    String[] message = new String[1];
    whenDialog(m ->
    {
      message[0] = find(m, JOptionPane.class).getMessage().toString();
      m.dispose();
    });
    command("H_About");
    assertTrue(message[0].contains(ShowGraph.version));
  }

  @Test
  public void symmetricModeLinksBothWays() throws Exception
  {
    open(GraphTest.NET);
    command("M_Symmetric");
    // fly is the node the menu acts on and !NULL is the selection. In symmetric mode, linking adds
    // both directions.
    sn.currNode = node("fly");
    node("!NULL").setActive(true);
    canvas(ShowNodes.linkToNodes);
    assertTrue(sg.topGraph.hasUnsavedChanges());
    assertTrue(node("!NULL").hasSuccessor(node("fly")));
    assertTrue(node("fly").hasSuccessor(node("!NULL")));
  }

  @Test
  public void theNodeViewPanelSetsAndStartsTheActionClass() throws Exception
  {
    Properties props = new Properties();
    // "Test:NoSuchClass" offers two names. Choosing "Test" stores it on fly and marks a change,
    // and the button then creates an instance of the class named Test.
    props.setProperty("actions", "Test:NoSuchClass");
    open(new Graph(GraphTest.write(GraphTest.NET).getPath()), props);
    onEdt(() -> sg.setInfoNode(node("fly")));
    JComboBox box = sg.nodeViewPanel.actionBox;
    onEdt(() -> box.setSelectedItem("Test"));
    assertEquals("Test", node("fly").getActionClassName());
    assertTrue(sg.topGraph.hasUnsavedChanges());
    onEdt(() -> sg.nodeViewPanel.actionButton.doClick());
    assertEquals("Test", node("fly").getActionClass().getClass().getName());
    onEdt(() -> sg.setInfoNode(node("to")));
    // "to" has no action class, so the box shows no selection.
    assertNull(box.getSelectedItem());
  }
}
