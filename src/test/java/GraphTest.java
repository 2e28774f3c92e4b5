/*
 * Tests Graph and Node on networks written to temporary files: write puts the text into a temp
 * file, and find returns the first node with a given name, or null. Node.symmetricLinks is static,
 * so tearDown clears it after every test and one test's link mode does not reach the next. Most
 * tests load NET and check loading, saving, sentences, layout, editing and LaTeX output against
 * it.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The graph model: the network file, the sentences of the net, layout and editing rules.
 */
public class GraphTest
{
  /**
   * NET holds two lattices split by ".": first the subgraph city with berlin (tag CITY) and
   * hamburg, then the main net with !NULL, fly, to, a node L=city and a closing !NULL. Link J=4
   * goes from to back to to, so "to" may repeat. No node has x or y, so the test expects
   * hasPositions to be false.
   */
  static final String NET = "VERSION=1.0\nSUBLAT=city\nN=3 L=2\nI=0 W=!NULL\nI=1 W=berlin s=CITY\nI=2 W=hamburg\n"
    + "J=0 S=0 E=1\nJ=1 S=0 E=2\n.\nN=5 L=5\nI=0 W=!NULL\nI=1 W=fly\nI=2 W=to\nI=3 L=city\nI=4 W=!NULL\n"
    + "J=0 S=0 E=1\nJ=1 S=1 E=2\nJ=2 S=2 E=3\nJ=3 S=3 E=4\nJ=4 S=2 E=2\n";

  static File write(String text) throws Exception
  {
    File f = File.createTempFile("net", ".slf");
    // Temp files are deleted when the JVM ends, so the tests leave no networks behind.
    f.deleteOnExit();
    Files.writeString(f.toPath(), text);
    return f;
  }

  /**
   * A misspelt name returns null, and the caller then fails with a NullPointerException rather
   * than with an assertion message.
   */
  static Node find(Graph g, String name)
  {
    for(Node n:g.getNodes())
    {
      if(name.equals(n.getName()))
      {
        return n;
      }
    }
    return null;
  }

  @After
  public void tearDown()
  {
    Node.symmetricLinks = false;
  }

  @Test
  public void saveAndLoadGiveBackTheNetwork() throws Exception
  {
    Graph g = new Graph(write(NET).getPath());
    assertFalse(g.hasPositions());
    // Before saving, the test lays out positions, sets an action class and marks a change. After
    // saving, the unsaved flag must be clear and the file name must be the new file.
    g.arrangeRect(10, 50, 600, 350);
    find(g, "fly").setActionClassName("Host");
    g.newChange();
    File f = write("");
    g.save(f.getPath());
    assertFalse(g.hasUnsavedChanges());
    assertEquals(f.getPath(), g.getFileName());

    Graph h = new Graph(f.getPath());
    // The test expects the main net's words before the subgraph's, with !NULL left out. The 5
    // nodes and 5 links are those of the main net only.
    assertEquals(Arrays.asList("fly", "to", "berlin", "hamburg"), h.getWords());
    assertEquals(5, h.numNodes);
    assertEquals(5, h.getNumLinks());
    assertTrue(find(h, "to").hasSuccessor(find(h, "to")));
    assertTrue(find(h, "city").isSubGraph());
    assertEquals("Host", find(h, "fly").getActionClassName());
    assertEquals(find(g, "to").getXPos(), find(h, "to").getXPos());
    assertEquals(find(g, "to").getYPos(), find(h, "to").getYPos());
    Graph city = h.getSubGraphs().get(0);
    assertEquals("city", city.getName());
    assertEquals("CITY", find(city, "berlin").getSemTag());
  }

  @Test(expected = Exception.class)
  public void aMissingFileThrows() throws Exception
  {
    new Graph("/nonexistent/net.slf");
  }

  @Test(expected = Exception.class)
  public void aLinkToAMissingNodeThrows() throws Exception
  {
    // The link's end node is 7, but N=1 means only node 0 exists.
    new Graph(write("N=1 L=1\nI=0 W=a\nJ=0 S=0 E=7\n").getPath());
  }

  @Test
  public void sentencesRunThroughSubgraphsAndLoops() throws Exception
  {
    Graph g = new Graph(write(NET).getPath());
    assertTrue(g.entryInNet("fly to berlin".split(" ")));
    assertTrue(g.entryInNet("fly to to to hamburg".split(" ")));
    // "fly to" stops before the city node, "fly berlin" skips to, and "fly to berlin hamburg" has
    // a word left over after the closing !NULL.
    assertFalse(g.entryInNet("fly to".split(" ")));
    assertFalse(g.entryInNet("fly berlin".split(" ")));
    assertFalse(g.entryInNet("fly to berlin hamburg".split(" ")));
    // Every random sentence must parse again, so the generator and entryInNet have to agree. The
    // failing sentence is shown as the message.
    for(int i = 0; i < 20; i++)
    {
      String s = g.getRandomSentence();
      assertTrue(s, g.entryInNet(s.split(" ")));
    }
  }

  @Test
  public void aNetOfOnlyLoopsHasNoSentence()
  {
    Node.symmetricLinks = true;
    Graph g = new Graph();
    Node a = new Node("a");
    Node b = new Node("b");
    g.add(a);
    g.add(b);
    a.addSuccessor(b);
    // With symmetric links, a→b also gives b→a, yet a still counts one successor. The test expects
    // this two-node cycle to give the empty sentence and to reject "a b".
    assertTrue(b.hasSuccessor(a));
    assertEquals(1, a.successorsCount());
    assertEquals("", g.getRandomSentence());
    assertFalse(g.entryInNet(new String[] {"a", "b"}));
  }

  @Test
  public void arrangeRectPutsColumnsByDistanceFromTheStarts() throws Exception
  {
    Graph g = new Graph(write(NET).getPath());
    g.arrangeRect(10, 50, 600, 350);
    // The start !NULL sits at the left edge x = 10. The y of fly is 50 + 350 / 2 = 225, the middle
    // of the given height.
    assertEquals(10, find(g, "!NULL").getXPos());
    assertTrue(find(g, "fly").getXPos() < find(g, "to").getXPos());
    assertTrue(find(g, "to").getXPos() < find(g, "city").getXPos());
    assertEquals(225, find(g, "fly").getYPos());
  }

  @Test
  public void deleteAndPruneRemoveLinks()
  {
    Graph g = new Graph();
    Node a = new Node("pau");
    Node b = new Node("pau");
    Node c = new Node("x");
    g.add(a);
    g.add(b);
    g.add(c);
    a.addSuccessor(b);
    a.addSuccessor(a);
    a.addSuccessor(c);
    b.addSuccessor(c);
    // Only the arc a→b joins two "pau" nodes, so only it goes. The self-loop a→a and a→c stay.
    // Deleting c then also drops a→c and b→c, leaving 2 nodes and the single link a→a.
    g.pruneArcs("pau");
    assertFalse(a.hasSuccessor(b));
    assertTrue(a.hasSuccessor(a));
    assertTrue(a.hasSuccessor(c));
    g.delete(c);
    assertEquals(2, g.numNodes);
    assertEquals(1, g.getNumLinks());
  }

  @Test
  public void printGridWritesAPicture() throws Exception
  {
    Graph g = new Graph(write(NET).getPath());
    g.arrangeRect(10, 50, 600, 350);
    File f = write("");
    g.printGrid(f.getPath());
    String tex = Files.readString(f.toPath());
    assertTrue(tex.contains("\\begin{picture}"));
    assertTrue(tex.contains("{fly}"));
    // Splitting on "qbezier" gives one more piece than there are matches. Five curves means one
    // for each of the main net's five links.
    assertEquals(5, tex.split("qbezier").length - 1);
  }

  @Test
  public void anUnknownActionClassIsReportedNotThrown()
  {
    Node n = new Node("a");
    n.setActionClassName("NoSuchClass");
    // An unknown class name must not throw here. The node is left without an action class.
    n.startAction(null);
    assertNull(n.getActionClass());
  }
}
