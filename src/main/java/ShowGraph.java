/*
 * Builds and runs the main editor window for a graph: main reads settings from an ini file and the
 * command line, loads or creates a Graph, and opens the frame. The frame puts a ShowNodes canvas
 * in a scroll pane beside info, node-view and word-list panels, and actionPerformed handles menu
 * commands by their command string. Two graph fields are kept apart: graph is the one shown,
 * possibly a subgraph, while topGraph is the root that is saved, checked for unsaved changes and
 * marked by newChange. Exit goes through cleanup, which writes the recent-file list.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Class ShowGraph presents the graph. 
 * The editing of the graph itself is delegated to  class ShowNodes. 
 * The window consists of several panels in a {@link BorderLayout}.
 * At the Center is a {@link JScrollPane} containing  the class 
 * {@link ShowNodes} which handles the display of the graph and the 
 * individual nodes. The human maschine interface is done from
 * the menu bar. A {@link NodeViewPanel} for the selected node
 * exists in the east,  
 * In the south there is a line {@link GraphInfoLabel} with basic parametres of the graph.
 *
 * @see  ShowNodes
 */ 
class ShowGraph extends JFrame  
                implements ActionListener, ComponentListener
{
  /**
   * Operation codes passed to notifyOperation; MOVE makes the node panel refresh its position,
   * UNLINK its neighbour list.
   */
  static final int MOVE = 0; 
  static final int UNLINK = 1; 


  /** Is programm working in verbose mode ? */
  static int verbose = 0;
  static String version = "1.2 October 15 2007";
  /**
   * Width and height of the region used when arranging nodes, and also the initial frame size.
   */
  static int xsize = 600, ysize = 350;
  /**
   * Top-left corner of that region; with the defaults a placeholder node at ystart + ysize/2 sits
   * at y = 50 + 175 = 225.
   */
  static int xstart = 10, ystart = 50;
  static int xincrement = 50, yincrement = 50;
  static int xRectBorder = 2, yRectBorder = 2;
  /**
   * Plain-text list of recently opened files, one per line, read by the constructor and rewritten
   * by cleanup.
   */
  static String fileFile = "showgraphfiles.txt";


  /** Reference to the shown nodes */
  ShowNodes sn ; 
  
  /** Container for ShowNode classes */
  Vector displayedNodes = new Vector();
  
  /** Container for arrow classes */
  ArrayList<Arrow2D> arrows = new ArrayList<>();
  
  /** Reference to shown graph */
  Graph graph; 

  /** The lowest Graph */
  Graph topGraph; 
  
  /** Container for all subgraphs */
  ArrayList<Graph> subGraphs = null;

  /** Reference to nodes of graph */
  Node[] nodes; 
  
  /** Reference to menues of frame */
  NMenue menu = null;
  
  /** Directory to open next file */
  File fileOpenDirectory = null;
  
  /** Label for global parametres */
  GraphInfoLabel infoLabel = null;
  /**
   * Shows the currently selected node; setInfoNode and getInfoNode both go through this panel.
   */
  NodeViewPanel nodeViewPanel = null;
  WordListPanel  wordListPanel = new WordListPanel();
  /**
   * Whether the word list sits in the West slot; read from the showWords property and flipped by
   * W_Show/Hide.
   */
  boolean showWordList = true;
  /**
   * Action names handed out by getActions; the actions property replaces them, split on colons, so
   * "A:B" gives {"A", "B"}.
   */
  String[] actions= {"", "Host", "Hub"};

  
  WordListPanel getWordList()
  {
    return wordListPanel;
  }

  /** Getter for topGraph */
  Graph getTopGraph()
  {
    return topGraph;
  }

  /** Update infoLabel, and the node list after the canvas changed the nodes */
  void updateInfoLabel()
  {
    // The canvas may have added or removed nodes in graph, so the cached node array is fetched
    // again before the label is updated.
    nodes = graph.getNodes();
    infoLabel.update(graph);
  }
  
  static void printHelp()
  { 
    System.out.println("USAGE:  [ arg1 arg2 ... ] input");
    System.out.println("  -v        :  verbose mode ");
    System.out.println("  -p        :  print grid for latex ");
  }


  public static void main(String args[]) throws Exception
  {
    String fileName = null;
    String iniFile = "showgraph.ini";
    int printGrid = 0;

    ShowGraph showGraph;
    System.out.println(version);
    Properties props = new Properties();
    
    /** Read all values from .ini file */
    try
    {
      FileInputStream ini = new FileInputStream(iniFile);
      props.load(ini);
      ini.close();
      // The datei property gives a default input file; a file name on the command line is parsed
      // afterwards and overrides it.
      fileName = props.getProperty("datei", fileName);
    } 
    catch(Exception e) 
    {
      // A missing or unreadable ini file is only reported; props stays empty and every property
      // default applies.
      System.out.println("Exception: " + e);
    }

    // Flags may come in any order; an argument that is not a flag is taken as the file name only
    // when it is the last one, otherwise help is printed and the program exits.
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].equals("-h"))
      {
        printHelp();
        System.exit(0);
      }
      else if (args[i].equals("-p"))
      {
        printGrid = 1;
	continue;
      }
      else if (args[i].equals("-v"))
      {
        verbose = 1;
      }

      else if (i == (args.length -1))
      { 
        fileName = args[i];
	System.out.println("reading network " + fileName);
      }
      else
      {
        System.out.println("unknown option <" + args[i] + ">");
        printHelp();
        System.exit(0);
      } 
    }

    Graph graph = null;
    
    if(fileName != null)
    {
      graph = new Graph(fileName);
    }
    else
    {
      // Without a file, a graph of two nodes named !NULL is built, one at the left edge and one in
      // the middle of the region: (10, 225) and (310, 225) with the defaults.
      graph = new Graph();
      Node n = new Node("!NULL");
      n.setPos(xstart, ystart + ysize/2);
      Node m = new Node("!NULL");
      m.setPos(xstart + xsize/2, ystart + ysize/2);
      graph.add(n);
      graph.add(m);
    }
   
    // A loaded graph without stored coordinates is laid out in the default region before it is
    // displayed.
    if (!graph.hasPositions())
    {
      graph.arrangeRect(xstart, ystart, xsize, ysize);
    }
    
    if (verbose > 0)
    {
      graph.print(); 
      graph.setVerbose(verbose);
    }
    
    // With -p the grid is written to grid.tex before the window opens.
    if(printGrid !=0)
    {
      graph.printGrid("grid.tex"); 
    }

    
    
    // The constructor makes the frame visible itself, so no further call is needed to show it.
    showGraph = new ShowGraph(graph, props); 

    if(fileName != null)
    {
      // Seeds the file choosers so they open at the loaded file's location.
      showGraph.fileOpenDirectory = new File(fileName);
    }
    
    // Closing the window must run through cleanup so unsaved changes can be confirmed; with this
    // setting a declined exit leaves the window open.
    showGraph.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    showGraph.addWindowListener(new WindowAdapter() 
    {
      public void windowClosing(WindowEvent e) 
      {
          showGraph.cleanup();
      }
    });
  } // end main *********************************************************


  /**
   * Builds the frame for graph, which must be non-null, reading showWords, symlinks and actions
   * from props, which must also be non-null.
   */
  public ShowGraph(Graph graph, Properties props)
  { 
    super("ShowGraph");
    if(graph != null)
    {
      this.graph = graph;
    }
    topGraph = this.graph;
    this.nodes = this.graph.getNodes();
    
    showWordList = Boolean.valueOf(props.getProperty("showWords", ""+showWordList)).booleanValue();
    // symlinks sets a static flag on Node, so it applies to every node, not only to this graph.
    Node.symmetricLinks = Boolean.valueOf(props.getProperty("symlinks", "false")).booleanValue(); 
    String h = props.getProperty("actions");
    if(h!=null)
    {
      actions = h.split(":");
    }

    // menu is created in initComponents, so this call must come before the recent files are added.
    initComponents();
    addComponentListener(this);
    
    {
      try
      {
        // Each line of the recent-file list is added to the menu in file order; if the file cannot
        // be read the error is printed and the menu keeps what it has.
        LineNumberReader in = new LineNumberReader(new FileReader(fileFile));
        String line = null;
        do
        {
           line = in.readLine();
           menu.addFile(line);
        } while(line != null);
        in.close();
      }
      catch(Exception e)
      {
        System.out.println("Can not open file <" + fileFile + ">");
	e.printStackTrace();
      }
    }
    // The current graph's file is added after the stored entries.
    menu.addFile(this.graph.getFileName());
    
    // The frame is shown before the word list receives the graph's words.
    setVisible(true);
    wordListPanel.add(this.graph.getWords());
  } 

  public void componentHidden(ComponentEvent e) {}
  public void componentMoved(ComponentEvent e) {}
  public void componentShown(ComponentEvent e) {}
  /**
   * Only logs the new size; the layout itself is left to BorderLayout.
   */
  public void componentResized (ComponentEvent e) 
  {
    Component c = e.getComponent();
    System.out.println("componentResized event from "
                 + c.getClass().getName()
                         + "; new size: "
                         + c.getSize().width
                         + ", "
                         + c.getSize().height);
  }

  /**
   * Logs canvas and word-list sizes before the normal repaint.
   */
  public void update(Graphics g)
  {
    System.out.println("SN Size: " + sn.getSize());
    System.out.println("WL Size: " + wordListPanel.getSize());
    super.update(g);
  }


  /**
   * Creates the menu, canvas and side panels and places them in BorderLayout slots; graph must
   * already be set.
   */
  void initComponents()
  {
    menu = new NMenue(this);
    menu.enableSaveMenuItem(graph.getFileName() != null);
    setJMenuBar(menu.getMenuBar());
    setLocation(400, 400);
    setSize(ShowGraph.xsize, ShowGraph.ysize);
    setBackground(Color.lightGray);
    getContentPane().setLayout(new BorderLayout());

    /*  Create ShowNodes */
    sn = new ShowNodes(this, graph);
    // Canvas is sized to 120% of the graph's width and 140% of its height, so XMax 500 and YMax
    // 300 give 600 by 420.
    sn.setSize(12*graph.getXMax()/10, 14*graph.getYMax()/10);
    sn.setPreferredSize(new Dimension(12*graph.getXMax()/10, 12*graph.getYMax()/10));
    System.out.println("SN Size: " + sn.getSize());
    
    // Must run after both menu and sn exist, since it fills both of their subgraph menus.
    initSubGraphMenus();

    JScrollPane sp = new JScrollPane(sn);
    // The node panel starts on a placeholder node named - until a real node is selected.
    nodeViewPanel = new NodeViewPanel(this, sn, new Node("-"));

    infoLabel = new GraphInfoLabel("Info ");
    infoLabel.update(graph); 
    sn.setPreferredSize(new Dimension(30,100));

   
    getContentPane().add ("Center", sp);
    getContentPane().add ("South", infoLabel);
    getContentPane().add ("East", nodeViewPanel);
    
    // The word-list panel exists from construction but is placed only when showWordList is true.
    if(showWordList)
    {
      getContentPane().add ("West" , wordListPanel);
    }
  } 

  /** Init subgraphs in all menus */
  void initSubGraphMenus()
  {
    // Reads from graph, so callers set graph to the new root first; both menus are cleared before
    // refilling, so repeated calls do not list names twice, and the subGraphs field is the list
    // SG_ commands search.
    subGraphs = graph.getSubGraphs();
    menu.resetSubGraph();
    sn.resetSubGraph();
    if(subGraphs != null)
    {
      for(int i = 0; i < subGraphs.size(); i++)
      {
        menu.addSubGraph(subGraphs.get(i).getName());
        sn.addSubGraph(subGraphs.get(i).getName());
      }
    }
  }


  /** New graph chosen: reset panels */
  void changeGraph()
  {
    // Points every panel at the current graph and clears the selected node; the save item follows
    // topGraph because saving always writes the root.
    nodes = graph.getNodes();
    setInfoNode(new Node("-"));
    sn.setGraph(graph);
    infoLabel.update(graph); 
    menu.enableSaveMenuItem(topGraph.getFileName() != null);
  }


  /** Get the node for which local informations should be shown   */
  Node getInfoNode()
  {
    return nodeViewPanel.getNode();
  }


  void setInfoNode(Node node)
  {
    System.out.println("New info node");
    nodeViewPanel.setNode(node);
    repaint();
  }


  /** Some Node operation is finished.
   * @param operation Kind of finished operation:  UNLINK, MOVE */
  void notifyOperation(Node actNode, int operation)
  {
    // The panel is refreshed only when the finished operation concerned the node on display; the
    // root is marked changed in every case.
    if(actNode == nodeViewPanel.getNode())
    {
      switch(operation)
      {
        case MOVE:
          nodeViewPanel.updatePos();
	  break;
	case UNLINK:
	  nodeViewPanel.updateNodes();
	  break;
	default:
      }
    }
    /** Ein Change */
    getTopGraph().newChange();
  }


  
  /**
   * Dispatches menu commands by their action string; RF_, SG_ and M_Symmetric are matched by
   * prefix, the rest exactly. Layout and zoom commands change the shown graph but mark topGraph
   * changed; unmatched commands are printed.
   */
  public void actionPerformed(ActionEvent e) 
  {
    String actionCommand = e.getActionCommand();
    if (actionCommand.equals("Info")) 
    {
      System.out.println("*********************************************");
      System.out.println("Show all active nodes:");
      // Prints the cached array, which reflects graph only as of the last updateInfoLabel or
      // changeGraph.
      for(int i = 0; i < this.nodes.length ; i++)
      {
	nodes[i].print();
      }
    } 
    
    else if (actionCommand.equals("Branch")) 
    {
      int count = 0;
      // Average out-degree: successor counts summed over all nodes, divided by the node count, so
      // 4 nodes with 6 links give 1.5; with no nodes the double division gives NaN.
      for(int i = 0; i < this.graph.numNodes ; i++)
      {
	count += this.graph.nodes[i].successorsCount();
      }
      double branch = (double)count/(double)(this.graph.numNodes);
      System.out.println("average branching:  " +  SEUtils.pretty(branch)); 
    } 
    else if (actionCommand.equals("Prune")) 
    {
      // Pruning changes the nodes' links, so the cached node array and the info label are
      // refreshed afterwards.
      this.graph.pruneArcs("pau");
      topGraph.newChange();
      updateInfoLabel();
      sn.repaint();
    } 
    else if (actionCommand.equals("H_About")) 
    {
      JOptionPane.showMessageDialog(this, "GraphTool graph editor, Version " + ShowGraph.version);
    }
    
    else if (actionCommand.equals("H_Help")) 
    {
      JOptionPane.showMessageDialog(this, "No help available\n Please check \n www.graphtool.example/showgraph/frames.htm");
    } 
    
    else if (actionCommand.equals("O_Tree")) 
    {
      this.graph.arrangeRect(xstart, ystart, xsize, ysize);
      topGraph.newChange();
      sn.repaint();
    } 
    
    else if (actionCommand.equals("O_Circle")) 
    {
      this.graph.arrangeCircle(xstart, ystart, xsize, ysize);
      topGraph.newChange();
      sn.repaint();
    } 
    
    else if (actionCommand.equals("O_Random")) 
    {
      this.graph.arrangeRandom(xstart, ystart, xsize, ysize);
      topGraph.newChange();
      sn.repaint();
    } 
    
    else if (actionCommand.equals("O_Zoom +")) 
    {
      // Zoom in by 1.2 and zoom out by 1/1.2 undo each other.
      this.graph.zoom(1.2);
      topGraph.newChange();
      sn.repaint();
    } 
    else if (actionCommand.equals("O_Zoom -")) 
    {
      this.graph.zoom(1.0/1.2);
      topGraph.newChange();
      sn.repaint();
    } 
    
    /**
     * Rewrite of save file
     * ***************************** */
    else if (actionCommand.equals("D_Save")) 
    {
      // Saves the root graph to its current file, even while a subgraph is shown.
      topGraph.save();
    } 
  
    /**
     * Show/Hide the word list
     * ***************************** */
    else if (actionCommand.equals("W_Show/Hide")) 
    {
      // Adds or removes the panel according to the old flag value, then flips the flag; pack
      // resizes the frame to the panels' preferred sizes.
      if(showWordList)
      {
        getContentPane().remove(wordListPanel);
      }
      else
      {
        getContentPane().add ("West" , wordListPanel);
      }
      pack(); 
      repaint(); 
      showWordList=!showWordList;
    } 
    
    /** Sort wordList */
    else if (actionCommand.equals("W_Sort")) 
    {
      wordListPanel.sort();
    } 

  
    /**
     * Save word list to a chosen file
     * ***************************** */
    else if (actionCommand.equals("W_Save as")) 
    {
      // Same choose-and-confirm steps as D_Save as, but writes the word list instead of the graph.
      JFileChooser chooser;
      GeneralDialog dialog;
      File file = null;
      chooser = new JFileChooser(); 
      chooser.setCurrentDirectory(fileOpenDirectory);
      int save = chooser.showDialog(this, null); 
      if(save == JFileChooser.APPROVE_OPTION)
      {
	try
	{
	  file = chooser.getSelectedFile();
	} 
	catch(Exception ex)
	{
	  JOptionPane.showMessageDialog(this, "Exception " + ex);
	}
	
	String fileName = file.getAbsolutePath();
	if(file.exists())
	{
	  String s = "Overwrite  " + fileName + "?"; 
	  dialog = new GeneralDialog(this, s);
	  dialog.setVisible(true);
	  // Declining the overwrite prompt leaves the handler with nothing written.
	  if(!dialog.getResult())
	  {
	    return;
	  }
	}
        wordListPanel.save(fileName);
      }
    } 

  
    /**
     * Save to new name
     * ***************************** */
    else if (actionCommand.equals("D_Save as")) 
    {
      JFileChooser chooser;
      GeneralDialog dialog;
      File file = null;
      chooser = new JFileChooser(); 
      chooser.setCurrentDirectory(fileOpenDirectory);
      int save = chooser.showDialog(this, null); 
      if(save == JFileChooser.APPROVE_OPTION)
      {
	try
	{
	  file = chooser.getSelectedFile();
	} 
	catch(Exception ex)
	{
	  JOptionPane.showMessageDialog(this, "Exception " + ex);
	}
	
	String fileName = file.getAbsolutePath();
	if(file.exists())
	{
	  String s = "Overwrite  " + fileName + "?"; 
	  dialog = new GeneralDialog(this, s);
	  dialog.setVisible(true);
	  if(!dialog.getResult())
	  {
	    return;
	  }
	}
        // After writing, the save item is enabled because the root now has a file, and the
        // chooser's folder is remembered for the next dialog.
        topGraph.save(fileName);
	menu.enableSaveMenuItem(true);
        fileOpenDirectory = chooser.getCurrentDirectory();
        infoLabel.update(graph);
      }
      else if (save == JFileChooser.CANCEL_OPTION) 
      {
        JOptionPane.showMessageDialog(this, "No file was chosen.");
      }
    } 

    
    /**
     * Export to Tex
     * ***************************** */
    else if (actionCommand.equals("D_Export Tex")) 
    {
      JFileChooser chooser;
      GeneralDialog dialog;
      File file = null;
      chooser = new JFileChooser(); 
      chooser.setCurrentDirectory(fileOpenDirectory);
      int save = chooser.showDialog(this, null); 
      if(save == JFileChooser.APPROVE_OPTION)
      {
	try
	{
	  file = chooser.getSelectedFile();
	} 
	catch(Exception ex)
	{
	  JOptionPane.showMessageDialog(this, "Exception " + ex);
	}
	
	String fileName = file.getAbsolutePath();
	if(file.exists())
	{
	  String s = "Overwrite  " + fileName + "?"; 
	  dialog = new GeneralDialog(this, s);
	  dialog.setVisible(true);
	  if(!dialog.getResult())
	  {
	    return;
	  }
	}
        // Writes the root graph's grid to the chosen file.
        topGraph.printGrid(fileName);
      }
      else if (save == JFileChooser.CANCEL_OPTION) 
      {
        JOptionPane.showMessageDialog(this, "No file was chosen.");
      }
    } 
    
    else if (actionCommand.equals("D_Start")) 
    {
      // Calls startAction on every node of the cached array, passing the canvas.
      for(Node n:nodes)
      {
        n.startAction(sn);
      }
    } 
    
    else if (actionCommand.equals("D_New")) 
    {
      // Replaces the root with the same two-node graph main builds when no file is given; subgraph
      // menus are rebuilt from it before changeGraph, and the word list is emptied.
      graph = new Graph();
      topGraph = graph;
      Node n = new Node("!NULL");
      n.setPos(xstart, ystart + ysize/2);
      Node m = new Node("!NULL");
      m.setPos(xstart + xsize/2, ystart + ysize/2);
      graph.add(n);
      graph.add(m);
      initSubGraphMenus();
      changeGraph();
      wordListPanel.clear(); 
    } 
    
    else if (actionCommand.startsWith("RF_")) 
    {
      // The rest of the command is the file path, so RF_/data/g.txt yields /data/g.txt.
      String fileName = actionCommand.substring(3);
      try
      {
	// If loading throws, graph and topGraph keep their old values and the following steps rebuild
	// the panels from them.
	graph = new Graph(fileName);
        menu.addFile(graph.getFileName());
        topGraph = graph;
      }
      catch(Exception ex)
      {
        JOptionPane.showMessageDialog(this,  "Exception " + ex);
	ex.printStackTrace();
      }
      initSubGraphMenus();
      changeGraph();
      wordListPanel.clear(); 
      wordListPanel.add(graph.getWords()); 
      fileOpenDirectory = new File(fileName);
    } 
  
  
    /**
     * Read filename from dialog and open the graph,
     * report if the file does not exist
     * ***************************** */
    else if (actionCommand.equals("D_Open")) 
    {
      JFileChooser chooser;
      File file = null;
      chooser = new JFileChooser(); 
      chooser.setCurrentDirectory(fileOpenDirectory);
      int open = chooser.showDialog(this, null); 
      if(open == JFileChooser.APPROVE_OPTION)
      {
	try
	{
	  file = chooser.getSelectedFile();
	  if(file.exists())
	  {
	    String fileName = file.getAbsolutePath();
	    graph = new Graph(fileName);
            menu.addFile(graph.getFileName());
            topGraph = graph;
	    initSubGraphMenus();
	    changeGraph();
            wordListPanel.clear();
            wordListPanel.add(graph.getWords()); 
	   }
	   else
	   {
	     JOptionPane.showMessageDialog(this,  "No such file");
	   }
	} 
	catch(Exception ex)
	{
          JOptionPane.showMessageDialog(this,  "Exception " + ex);
	  ex.printStackTrace();
	}
	// The chooser's folder is remembered even when the file is missing or loading fails.
	fileOpenDirectory = chooser.getCurrentDirectory();
      }
      else if (open == JFileChooser.CANCEL_OPTION) 
      {
          JOptionPane.showMessageDialog(this, "No file was chosen.");
      }
    } 

    
    else if (actionCommand.equals("D_Exit")) 
    {
      cleanup();
    } 
    
    else if (actionCommand.equals("S_UP")) 
    {
      // Returns from a subgraph to the root graph.
      graph = topGraph;
      changeGraph();
    } 
    else if (actionCommand.equals("S_IMPORT")) 
    {
      JFileChooser chooser;
      File file = null;
      chooser = new JFileChooser(); 
      chooser.setCurrentDirectory(fileOpenDirectory);
      int open = chooser.showDialog(this, null); 
      if(open == JFileChooser.APPROVE_OPTION)
      {
	try
	{
	  file = chooser.getSelectedFile();
	  if(file.exists())
	  {
	    String fileName = file.getAbsolutePath();
	    // The file is read into a separate graph; only the subgraphs picked in the GraphImporter
	    // dialog are added to the root, with their names added to both menus and their words to
	    // the word list.
	    Graph importGraph = new Graph(fileName);
	    GraphImporter g = new GraphImporter(this, importGraph);
            g.pack();
	    g.setVisible(true);
            ArrayList<Graph> subGraphs = g.getSelected();
	    
            topGraph.add(subGraphs);
	    
	    /** Update all references to all sub graphs */
	    for(int i = 0; i < subGraphs.size(); i++)
            {
              menu.addSubGraph(subGraphs.get(i).getName());
              sn.addSubGraph(subGraphs.get(i).getName());
              wordListPanel.add(subGraphs.get(i).getWords());
            }

	    /** Ein Change */
	    topGraph.newChange();
	   } 
	   else
	   {
	     JOptionPane.showMessageDialog(this,  "No such file");
	   }
	} 
	catch(Exception ex)
	{
          JOptionPane.showMessageDialog(this,  "Exception " + ex);
	  ex.printStackTrace();
	}
      }
    } 
    
    else if (actionCommand.equals("S_NEW")) 
    {
      String defaultName = "SNEW";
      String m = "Name of the new subgraph:\n";
      String newName = (String)JOptionPane.showInputDialog(
	                     this,
			     m,
    		      	     "Subgraph Dialog",
    		      	     JOptionPane.PLAIN_MESSAGE,
    		      	     null,
    		      	     null,
    		      	     "newName");
      // A cancelled dialog gives null and an empty name is ignored; otherwise a subgraph of the
      // root is seeded with two !NULL nodes, added to the root and both menus, and shown.
      if ((newName != null) && (newName.length() > 0)) 
      {
        graph = topGraph;
	Graph newGraph = new SubGraph(graph);
	newGraph.setName(newName);
	Node n = new Node("!NULL");
	n.setPos(xstart, ystart + ysize/2);
	Node m1 = new Node("!NULL");
	m1.setPos(xstart + xsize/2, ystart + ysize/2);
	newGraph.add(n);
	newGraph.add(m1);
	graph.addSubGraph(newGraph);
	menu.addSubGraph(newGraph.getName());
	sn.addSubGraph(newGraph.getName());
	graph = newGraph;
	changeGraph();
      } 
		  
    } 

    else if (actionCommand.startsWith("M_Symmetric")) 
    {
      // Toggles the static flag shared by all nodes.
      Node.symmetricLinks=!Node.symmetricLinks;  
    } 
    
    else if (actionCommand.startsWith("SG_")) 
    {
      // The name after SG_ is looked up in the subGraphs list and the match is shown; with no
      // match nothing changes.
      String name = actionCommand.substring(3);

      for(int i = 0; i < subGraphs.size(); i++)
      {
	if(name.equals(subGraphs.get(i).getName()))
	{
          graph = subGraphs.get(i);
 	  changeGraph();
	} 
      }
    } 
    
    else 
    {
      System.out.println("Unknown command <" + actionCommand + ">");
    }
  }


  /** Save recent files and exit, asking first if there are unsaved changes */
  final void cleanup()
  {
    // The recent-file list is written before the unsaved-changes prompt, so it is stored even if
    // the user then declines to exit.
    ArrayList files = menu.getRecentFiles();
    PrintWriter pw;
    try
    {
      pw = new PrintWriter(new FileOutputStream(new File(fileFile)));
    }
    catch(Exception e)
    {
      System.out.println("Can not open file <" + fileFile + ">");
      e.printStackTrace();
      // The recent files are then lost, but the exit goes on.
      pw = new PrintWriter(OutputStream.nullOutputStream());
    }
    
    for(Object o:files)
    {
      pw.println(o);
    }
    pw.close();
    // The exit is confirmed only when the root has unsaved changes; declining returns and keeps
    // the window open.
    if(topGraph.hasUnsavedChanges())
    {
      GeneralDialog dialog = new GeneralDialog(this, "Unsaved changes. Exit anyway?");
      dialog.setVisible(true);
      if(dialog.getResult())
      {
        System.exit(0);
      }
    }
    else
    {
      System.exit(0);
    }
  }

  /**
   * Returns the action names from the actions property or the default list.
   */
  public String[] getActions() {
    return actions;
  }
  
}
