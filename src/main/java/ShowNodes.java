/*
 * Shows a graph's nodes in a Swing panel as labelled boxes, or ellipses for sub-graph nodes, with
 * arrows to their successors, and edits the graph through mouse gestures, typed control keys and
 * two popup menus. nodes holds the graph's node array and vnodes a parallel array of VNode
 * wrappers. Every edit that adds or removes nodes reloads nodes from the graph and rebuilds vnodes
 * before repainting, which keeps the indices aligned. A mouse press records the press point and
 * the node under it, and the matching release toggles, shows info, moves, links or opens a menu.
 * paintComponent gives every VNode its shape, which hit-testing, splitting and vertical alignment
 * then read. Packets started by sendMessage are drawn as dots until removePaket drops them.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

class ShowNodes extends JPanel implements MouseListener, ActionListener, ClipboardOwner, KeyListener {
	/**
	 * These labels are also the action commands. actionPerformed compares the incoming command
	 * against them, and keyTyped fires them, so renaming a label changes both the menu text and
	 * the dispatch.
	 */
	static final String
		undoCut="undo",
		newNode="new Node",newNodes="new Nodes",tester="Tester",
		splitNode="split", deleteNode="delete",
		deleteSelected="delete selected nodes",
		alignSelectedH="align selected nodes horizontally",
		alignSelectedV="align selected nodes vertically",
		tagSelected="tag selected nodes",
		linkToNodes="link to selected nodes",
		unlinkNode="unlink",
		linkFromNodes="link from selected nodes",
		unselectNodes="unselect all nodes",
		selectNodes="select all nodes",
		cut="cut selection",copy="copy selection",paste="paste here",
		action="Action";
	/**
	 * At 0 most debug output is silent; values above 1 also print popup diagnostics.
	 */
	static int verbose=0;
	/**
	 * xRectBorder and yRectBorder are the padding drawNode adds around the label text when it
	 * builds each box.
	 */
	static int xincrement=50,	yincrement=50,
		xRectBorder=2,yRectBorder=2;
	/**
	 * The largest node x and y seen during the last paint. They are reset at the start of every
	 * paint and then set the preferred size with a 20 px margin.
	 */
	int xmax=0,ymax=0;
	Vector displayedNodes=new Vector();
	/**
	 * Cleared at the start of each paintComponent and refilled with one Arrow2D per successor
	 * link. mousePressed hit-tests these only to print debug output.
	 */
	ArrayList<Arrow2D> arrows=new ArrayList<>();  //is updated during paint
	/**
	 * vnodes[i] always wraps nodes[i]; any code that replaces nodes must rebuild vnodes the same
	 * way.
	 */
	Node[] nodes;
	VNode[] vnodes;
	JPopupMenu popup,popupNode;
	/**
	 * The node under the last mouse press, or null. Split, delete, unlink, link and Action all act
	 * on it, so those menu items are offered only in the node menu.
	 */
	Node currNode=null;
	/**
	 * Position of the last mouse press. It is the origin for drag moves and the insertion point
	 * for new nodes, pasted groups and sub-graph nodes, including those triggered by keys.
	 */
	int firstX,firstY;
	/**
	 * Set only inside paintComponent; drawNode draws through it.
	 */
	Graphics2D g2=null;
	Graph graph=null;
	ShowGraph showGraph=null;
	NodeInput nodeInput;
	GraphTester graphTester;
	JMenu activeSubGraphs;
	private Thread th;
	
	/**
	 * Packets currently travelling along links; paintComponent draws each one as a dot.
	 */
	ArrayList<Paket> pakete=new ArrayList<>();

	/**
	 * Builds two menus. popup is for presses on empty space and popupNode for presses on a node.
	 * The accelerator strings show shortcut hints, while keyTyped maps the typed control
	 * characters to the same commands.
	 */
	public ShowNodes(ShowGraph showGraph, Graph g){
		graph=g;
		this.showGraph=showGraph;
		nodes=graph.getNodes();
		vnodes=new VNode[nodes.length];
		for (int i=0;i<nodes.length;i++)
			vnodes[i]=new VNode(nodes[i]);
		addMouseListener(this);
		addKeyListener(this);
		nodeInput=new NodeInput(this);
		graphTester=new GraphTester(this);
		popup = new JPopupMenu();
		addMenuItem(popup,newNode,"ctrl I");
		addMenuItem(popup,newNodes);
		activeSubGraphs=new JMenu("insert sub");
		popup.add(activeSubGraphs);
		addMenuItem(popup,selectNodes,"ctrl A");
		addMenuItem(popup,unselectNodes);
		addMenuItem(popup,deleteSelected,"ctrl X");
		addMenuItem(popup,tagSelected);
		addMenuItem(popup,copy,"ctrl C");
		addMenuItem(popup,paste,"ctrl V");
		addMenuItem(popup,alignSelectedH);
		addMenuItem(popup,alignSelectedV);
		addMenuItem(popup,tester);
		popupNode = new JPopupMenu();
		addMenuItem(popupNode,splitNode);
		addMenuItem(popupNode,deleteNode);
		addMenuItem(popupNode,deleteSelected,"ctrl X");
		addMenuItem(popupNode,tagSelected);
		addMenuItem(popupNode,linkToNodes);
		addMenuItem(popupNode,linkFromNodes);
		addMenuItem(popupNode,unlinkNode);
		addMenuItem(popupNode,selectNodes,"ctrl A");
		addMenuItem(popupNode,unselectNodes);
		addMenuItem(popupNode,copy,"ctrl C");
		addMenuItem(popupNode,paste,"ctrl V");
		addMenuItem(popupNode,alignSelectedH);
		addMenuItem(popupNode,alignSelectedV);
	}
		
	/**
	 * Replaces the shown nodes without touching the graph. The new VNodes get no shape until the
	 * next paint.
	 */
	public void changeNodes(Node[] ns){
		nodes=ns;
		vnodes=new VNode[nodes.length];
		for (int i=0;i<nodes.length;i++)
			vnodes[i]=new VNode(nodes[i]);
		repaint();
	}
	
	public Graph getGraph(){
		return graph;
	}
	
	public void setGraph(Graph g){
		graph=g;
		nodes=graph.getNodes();
		vnodes=new VNode[nodes.length];
		for (int i=0;i<nodes.length;i++)
			vnodes[i]=new VNode(nodes[i]);
    	repaint();
	}
	
	/**
	 * The "IS_" prefix lets actionPerformed tell sub-graph insertions apart from fixed commands
	 * and strip the prefix to get the sub-graph name.
	 */
	public void addSubGraph(String name){
		JMenuItem subGraph=new JMenuItem(name);
		subGraph.setActionCommand("IS_"+name);
		subGraph.addActionListener(this);
		activeSubGraphs.add(subGraph);
	}
	
	/**
	 * Empties the sub-graph submenu so the caller can refill it with addSubGraph.
	 */
	public void resetSubGraph(){
		activeSubGraphs.removeAll();
	}
	
	/**
	 * The coordinates already in n are treated as offsets from the last press point. For example,
	 * a node at (10,5) after a press at (200,100) lands at (210,105).
	 */
	public void add(Node n){
		n.moveXPos(firstX);
		n.moveYPos(firstY);
		graph.add(n);
		nodes=graph.getNodes();
		vnodes=new VNode[nodes.length];
		for (int i=0;i<nodes.length;i++)
			vnodes[i]=new VNode(nodes[i]);
		showGraph.setInfoNode(n);
		showGraph.updateInfoLabel();
		repaint();
	}
	
	String getRandomSentence(){
		return graph.getRandomSentence();
	}

	boolean entryInNet(String[] s){
		return graph.entryInNet(s);
	}

	void addMenuItem(JPopupMenu popup,String label){
		JMenuItem mi = new JMenuItem(label);
		mi.addActionListener(this);
		popup.add(mi);		
	}
	
	void addMenuItem(JPopupMenu popup,String label,String accelerator){
		JMenuItem mi = new JMenuItem(label); mi.setAccelerator(KeyStroke.getKeyStroke(accelerator));
		mi.addActionListener(this);
		popup.add(mi);		
	}

	/**
	 * Returns the first node in array order whose box contains the point, so where boxes overlap
	 * the lower index wins; returns null on a miss. The boxes come from the last paint.
	 */
	public Node selectedNode(int x,int y){
		int index=-1;
		for (int i=0;i<vnodes.length;i++)
			if (vnodes[i].getRectangle().contains(x,y)) {
				index=i;
				break;
			}
		if (index>=0){
			System.out.println("Hit node: "+nodes[index].getName());
			return vnodes[index].getNode();
		}	
		else	
			return null;
	}

///////////////////////////////////////	AWT Method	///////////////////////////////////////
	public void actionPerformed(ActionEvent a){
        // The cast fails for events that keyTyped creates with this panel as source; the catch
        // swallows that and dispatch below still runs.
        try{
        	JMenuItem source = (JMenuItem)(a.getSource());
        	String s = "Action event detected: "+
                 "  Event source: " + source.getText()
                 + " (an instance of " + getClassName(source) + ")";
        	if (verbose>0) System.out.println(s);
        }
		catch (Exception e) {}
		
    	// The command string decides the branch. Commands that match nothing are only printed.
    	String command=a.getActionCommand();
		if (command.equals("Info")) return;
		else if (command.equals(unselectNodes)){
			for (int i=0;i<nodes.length;i++)
				nodes[i].setActive(false);
			repaint();
		}
		else if (command.equals(selectNodes)){
			for (int i=0;i<nodes.length;i++)
				nodes[i].setActive(true);
			repaint();
		}
		else if (command.equals(linkToNodes)){
			// Adds a link from currNode to every other active node it does not already reach, so
			// repeated use creates no duplicates. linkDirty limits the label update and repaint to
			// cases where a link was added.
			boolean linkDirty=false;
			for (int i=0;i<nodes.length;i++)
				if ((nodes[i]!=currNode) & nodes[i].isActive() && !currNode.hasSuccessor(nodes[i])){
					currNode.addSuccessor(nodes[i]);
					linkDirty=true;
					showGraph.notifyOperation(currNode,ShowGraph.UNLINK);
				}				
			if (linkDirty) {
				showGraph.updateInfoLabel();
				repaint();
			}
		}
		else if (command.equals(linkFromNodes)){
			// The mirror of linkToNodes: every other active node gains a link to currNode unless
			// it already has one.
			boolean linkDirty=false;
			for (int i=0;i<nodes.length;i++)
				if ((nodes[i]!=currNode) & nodes[i].isActive() && !nodes[i].hasSuccessor(currNode)){
					nodes[i].addSuccessor(currNode);
					linkDirty=true;
					showGraph.notifyOperation(nodes[i],ShowGraph.UNLINK);
				}				
			if (linkDirty) {
				showGraph.updateInfoLabel();
				repaint();
			}
		}
		else if (command.equals(action)){
			currNode.startAction(this);
		}
		else if (command.equals(unlinkNode)){
			// Only outgoing links of currNode are removed; links from other nodes into it stay.
			currNode.removeAllSuccessors();
			showGraph.updateInfoLabel();
			showGraph.notifyOperation(currNode,ShowGraph.UNLINK);
			repaint();
		}
		else if (command.equals(deleteNode)){
			// The name leaves the word list before the node is deleted. currNode is cleared
			// because it no longer belongs to the rebuilt arrays.
			showGraph.getWordList().remove(currNode.getName());
			showGraph.graph.delete(currNode);
			showGraph.getTopGraph().newChange();
			currNode=null;
			nodes=graph.getNodes();
			vnodes=new VNode[nodes.length];
			for (int i=0;i<nodes.length;i++)
				vnodes[i]=new VNode(nodes[i]);
			showGraph.updateInfoLabel();
			repaint();
		}
		else if (command.equals(alignSelectedH)){
			// The average is truncated by integer division. For example, y values 100 and 105 give
			// 102.
			int ysum=0;
			int anz=0;
			for (int i=0;i<nodes.length;i++)
				if (nodes[i].isActive()){
					ysum+=nodes[i].getYPos();
					anz++;
				}
			// This aligns baselines, not box centers. With no active node nothing moves.
			int yAvg=anz==0?0:ysum/anz;
			for (int i=0;i<nodes.length;i++)
				if (nodes[i].isActive()){
					nodes[i].setYPos(yAvg);
				}
			showGraph.getTopGraph().newChange();
			repaint();
		}
		else if (command.equals(alignSelectedV)){
			// Averages the box centers, then places each active box so its center sits on that
			// average. For example, centers 100 and 140 give 120, and a box 40 wide gets x = 120 -
			// 20 = 100. The centers come from the last paint.
			double xsum=0.0;
			int anz=0;
			for (int i=0;i<nodes.length;i++)
				if (nodes[i].isActive()){
					xsum+=vnodes[i].getXCenter();
					System.out.println(nodes[i]+": "+vnodes[i].getXCenter());
					anz++;
				}
			double xAvg=xsum/anz;
			for (int i=0;i<nodes.length;i++)
				if (nodes[i].isActive()){
					nodes[i].setXPos((int)(xAvg-0.5*vnodes[i].getRectangle().getWidth()));
				}
			showGraph.getTopGraph().newChange();
			repaint();
		}
		else if (command.equals(deleteSelected)){
			// The loop walks the old array while the graph shrinks; nodes and vnodes are rebuilt
			// only afterwards.
			for (int i=0;i<nodes.length;i++)
				if (nodes[i].isActive()){
					showGraph.getWordList().remove(nodes[i].getName());
					graph.delete(nodes[i]);
					showGraph.getTopGraph().newChange();
					if (nodes[i]==currNode)
						currNode=null;
				}
			nodes=graph.getNodes();
			vnodes=new VNode[nodes.length];
			for (int i=0;i<nodes.length;i++)
				vnodes[i]=new VNode(nodes[i]);
			showGraph.getTopGraph().newChange();
			showGraph.updateInfoLabel();
			repaint();
		}
		else if (command.equals(tagSelected)){
			// "$$" is replaced by each node's own name. For example, "noun_$$" on node "cat"
			// becomes "noun_cat". A cancelled or empty input returns without any change.
			String tag=(String)JOptionPane.showInputDialog(this,"New semantic tag: ($$ for node name)\n","Tag Dialog",
				JOptionPane.PLAIN_MESSAGE, null, null, "newTag"); 
			if (tag==null || tag.length()<=0) return;
			for (int i=0;i<nodes.length;i++)
				if (nodes[i].isActive()){
					String aTag=tag.replace("$$",nodes[i].getName());
					nodes[i].setSemTag(aTag);					
					showGraph.getTopGraph().newChange();
				}
			showGraph.getTopGraph().newChange();
			showGraph.updateInfoLabel();
			repaint();
		}
		else if (command.equals(splitNode)){
			// Splits currNode into a chain. A new node with the same name takes over all outgoing
			// links, and currNode then links only to it.
			Node newNode=new Node(currNode.getName());
			showGraph.getWordList().add(newNode.getName());
			newNode.setSuccessors(currNode.getSuccessors());
			currNode.setSuccessors(new Vector()); //clean
			currNode.addSuccessor(newNode);
			// update position of new Node
			VNode currVNode=findVNode(currNode);
			// Places the new node 3 px right of currNode's painted box on the same baseline, using
			// the box from the last paint.
			newNode.setPos(currNode.getXPos()+(int)currVNode.getRectangle().getWidth()+3,currNode.getYPos());
			newNode.print();
			graph.add(newNode);
			nodes=graph.getNodes();
			vnodes=new VNode[nodes.length];
			for (int i=0;i<nodes.length;i++)
				vnodes[i]=new VNode(nodes[i]);
			showGraph.setInfoNode(newNode);
			showGraph.notifyOperation(currNode,ShowGraph.UNLINK);
			showGraph.getTopGraph().newChange();
			showGraph.updateInfoLabel();
			repaint();
		}
		else if (command.equals(newNodes)){
			// Opens the NodeInput dialog for entering several nodes.
			nodeInput.setVisible(true);
			nodeInput.pack();
		}
		else if (command.equals(tester)){
			graphTester.setVisible(true);
			graphTester.pack();
		}
		else if (command.equals(newNode)){
			System.out.println("x: "+firstX+" y: "+firstY);
			// The new node sits at the last press point; its name is a fixed literal until the
			// user edits it.
			Node newNode=new Node("!NULL");
			newNode.setPos(firstX,firstY);
			newNode.print();
			graph.add(newNode);
			nodes=graph.getNodes();
			vnodes=new VNode[nodes.length];
			for (int i=0;i<nodes.length;i++)
				vnodes[i]=new VNode(nodes[i]);
			showGraph.setInfoNode(newNode);
			showGraph.getTopGraph().newChange();
			showGraph.updateInfoLabel();
			repaint();
		}
		else if (command.equals(copy)){
			// Puts the active nodes on the system clipboard with this panel as owner, so
			// lostOwnership runs when other content replaces them.
			Clipboard clipboard = getToolkit().getSystemClipboard();
			ArrayList selected=new ArrayList();
			for (int i=0;i<nodes.length;i++)
				if (nodes[i].isActive())
					selected.add(nodes[i]);
			System.out.println("total: "+selected.size());
			Node[] selectedNodes=new Node[selected.size()];
			selected.toArray(selectedNodes);
			System.out.println("Copy "+selectedNodes.length+" Nodes to clipboard");
			NodeSelection content= new NodeSelection(selectedNodes);
			clipboard.setContents(content,this);
		}
		else if (command.equals(paste)){
			System.out.println("paste");
			Clipboard clipboard = getToolkit().getSystemClipboard();
			Transferable content= clipboard.getContents(this);
			try{
				// The flavor is built from the Node[] class. The offset moves the whole group so
				// the point from Node.getUL lands on the press point. For example, with that point
				// at (50,40) and a press at (300,200), a node at (60,70) is pasted at (310,230).
				Node[] data= (Node[])content.getTransferData(new DataFlavor(nodes.getClass(),"Node"));
				Point UL=Node.getUL(data);
				int x=firstX-UL.x;
				int y=firstY-UL.y;
				Node[] newNodes=new Node[data.length];
				for (int i=0;i<data.length;i++){
					System.out.println(data[i]+" ");
					data[i].print();
					
					// Each copy gets the name, action class, sub-graph flag and shifted position,
					// and no links. Only copies of plain nodes are added to the word list.
					Node nodeCopy=new Node(data[i].getName());
					nodeCopy.setActionClassName(data[i].getActionClassName());
					nodeCopy.setSubGraph(data[i].isSubGraph());
					nodeCopy.setPos(data[i].getXPos()+x,data[i].getYPos()+y);
					graph.add(nodeCopy);
					if (!nodeCopy.isSubGraph()) 
						showGraph.getWordList().add(nodeCopy.getName());
					newNodes[i]=nodeCopy;
				}					
				// recreate the links between the copied nodes
				for (int k=0;k<data.length;k++)
					for (int l=0;l<data.length;l++)
						if (data[k].hasSuccessor(data[l])){
							newNodes[k].addSuccessor(newNodes[l]);
						}
				// If a step in the try fails, the stack trace is printed; copies added before the
				// failure stay in the graph and are shown once the arrays are rebuilt below.
				System.out.println(content.getTransferData(DataFlavor.stringFlavor));
			} catch (Exception e){
				e.printStackTrace();
			}		
			nodes=graph.getNodes();
			vnodes=new VNode[nodes.length];
			for (int i=0;i<nodes.length;i++)
				vnodes[i]=new VNode(nodes[i]);
			showGraph.getTopGraph().newChange();
			showGraph.updateInfoLabel();
			repaint();
		}
		else if (command.startsWith("IS_")){
			// Adds one sub-graph node at the press point for each top-level sub-graph with this
			// name. If no sub-graph matches, nothing is added.
			String name=command.substring(3);
			ArrayList<Graph> subs=showGraph.getTopGraph().getSubGraphs();
			for (int i=0;i<subs.size();i++)
				if (name.equals(subs.get(i).getName())){
					Node newNode=new Node(name);
					newNode.setPos(firstX,firstY);					
					newNode.setSubGraph(true);
					graph.add(newNode);
					nodes=graph.getNodes();
					vnodes=new VNode[nodes.length];
					for (int j=0;j<nodes.length;j++)
						vnodes[j]=new VNode(nodes[j]);
					showGraph.setInfoNode(newNode);
					showGraph.getTopGraph().newChange();
					showGraph.updateInfoLabel();
					repaint();
				}
		}
    	else
	        System.out.println(	"Unknown command <"+ a.getActionCommand() + ">");	
	}
	
	/**
	 * Opens the empty-space menu on the platform popup trigger, whether it comes with press or
	 * release; any other press only takes keyboard focus.
	 */
	class PopupMouseListener extends MouseAdapter {
		int start,end;

		public void mousePressed(MouseEvent e) {
			if (maybeShowPopup(e)) return;
			requestFocus(); // to capture keyboard
		}
	
		public void mouseReleased(MouseEvent e) {
			if (maybeShowPopup(e)) return;
		}
	
		private boolean maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				if (verbose>0) System.out.println("POPUP");
				popup.show(e.getComponent(),e.getX(), e.getY());
				return true;
			}
			return false;
		}
	}

	/**
	 * Runs when other content replaces this panel's clipboard content; it only logs.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents){
		System.out.println("new content in clipboard");
	}

	public void mouseMoved(MouseEvent e){}

  public void mouseClicked(MouseEvent e){}
  public void mouseExited(MouseEvent e){}
  public void mouseEntered(MouseEvent e){}  

	/**
	 * maybeShowPopup acts only on release events, so here it always returns false and the press
	 * point and currNode are recorded. The arrow hit-test only produces debug output.
	 */
	public void mousePressed(MouseEvent e){
		if (maybeShowPopup(e)) return;
		int x=e.getX(); int y=e.getY();
		firstX=x; firstY=y;
		requestFocus();
		if (verbose>0) System.out.println("Mouse pressed at "+x+", "+y);
		currNode=selectedNode(x,y);
		for (int i=0;i<arrows.size();i++)
			if (arrows.get(i).contains(x,y))
				if (verbose>0) System.out.println("Hit arrow: "+i);		
	}

	public void mouseReleased(MouseEvent e){
		int x=e.getX(); int y=e.getY();
		if (verbose>0) {
			System.out.println("Mouse released at "+x+", "+y);
			System.out.println("# of clicks: "+e.getClickCount());
		}
		// Menus open when the right button is released, also where the popup trigger comes with
		// the press, so that the press has set currNode and a drag onto another node can link.
		if (maybeShowPopup(e)) return;
		
		//drop -> move node	
		if ((x==firstX)&&(y==firstY)){
			// A release at the press point counts as a click. A single click toggles the node's
			// active state and repaints only its box. A double click first toggles on its first
			// release, then makes the node the info node.
			if (e.getClickCount()==1){
				//toggle Active nodes
				if (currNode!=null){
					if (verbose>0) System.out.println("Toggle Active ");
					currNode.toggleActive();
					repaint(findVNode(currNode).getRectangle());
				}
			}
			else if (e.getClickCount()==2){
				// show info
				if (currNode!=null){
					showGraph.setInfoNode(currNode);
				}
			}
		}
		else {
			// A drag moves the pressed node by the mouse delta. For example, a press at (100,50)
			// and a release at (130,40) move it by (+30,-10). A drag that starts on empty space
			// does nothing.
			if (currNode!=null){
				currNode.moveXPos(x-firstX);
				currNode.moveYPos(y-firstY);
				showGraph.notifyOperation(currNode,ShowGraph.MOVE);
				currNode=null;
				showGraph.getTopGraph().newChange();
				repaint();
			}
		}
	}	

      /**
       * Acts only on the release of a popup trigger or right button. A press on empty space opens
       * popup. A press on a node that is released on the same node or on empty space opens
       * popupNode. Released on another node, it adds a link from the pressed node without a menu.
       * It returns true so the caller skips the click and move handling.
       */
      private	boolean maybeShowPopup(MouseEvent e) {
			if ((e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) && e.getID()==MouseEvent.MOUSE_RELEASED) {
				if (verbose>1) {
					System.out.println(popup);
					System.out.println(e.getComponent());
				}
				if (currNode==null)
					popup.show(e.getComponent(),
								   e.getX(), e.getY());
				else {
					//link/unlink Nodes
					Node n2=selectedNode(e.getX(), e.getY());
					if (n2==null | n2==currNode)
						popupNode.show(e.getComponent(),e.getX(), e.getY());
					else {
						System.out.println("add link");
						// avoid duplicate links
						if (!currNode.hasSuccessor(n2)){
							currNode.addSuccessor(n2);
							showGraph.notifyOperation(currNode,ShowGraph.UNLINK);
							showGraph.getTopGraph().newChange();
							showGraph.updateInfoLabel();
							repaint();
						}
					}
				}
				if (verbose>1) {
					System.out.println("popup visible:"+popup.isVisible());
					System.out.println("x,y: "+e.getX()+" "+e.getY());
					System.out.println("size:"+popup.getSize());
			  }
				return true;
			}
			return false;
		}

	/**
	 * The node position is the text baseline. With font height 15, label width 30 and node
	 * (100,80), the box is x 98, y 67 = 80 - 15 + 2, width 34, height 19.
	 */
	void drawNode(VNode vnode){
		Node node=vnode.getNode();
		int x=node.getXPos();
		int y=node.getYPos();
		String label=SEUtils.noNull(node.getName());
		if (x>xmax) xmax=x;
		if (y>ymax) ymax=y;
		FontMetrics fm=g2.getFontMetrics();
		int xRect=x-xRectBorder; int yRect=y-fm.getHeight()+yRectBorder;
		int xWidth=fm.stringWidth(label)+2*xRectBorder;
		int yWidth=fm.getHeight()+2*yRectBorder;
		Shape r;
		if (node.isSubGraph()) r=new Ellipse2D.Double(xRect,yRect,xWidth,yWidth);
		else r=new Rectangle(xRect,yRect,xWidth,yWidth);
		g2.draw(r);
		if (node.isActive()) g2.setColor(Color.red);
		else g2.setColor(Color.yellow);
		g2.fill(r);
		g2.setColor(Color.black);
		// The info node gets two extra outlines, 2 and 4 px outside its box.
		if (node==showGraph.getInfoNode()){
			Rectangle q=r.getBounds();
			q.grow(2,2);g2.draw(q);
			q.grow(2,2);g2.draw(q);
		}
		g2.drawString(label,x,y);
		// The shape is stored on the VNode, where hit-testing and alignment read it until the next
		// paint.
		vnode.setShape(r); //sets VNode:rect
	}
		
	/**
	 * All nodes are drawn before any arrow, because the arrows read the boxes drawNode has just
	 * set. Each arrow runs between the facing edge midpoints of the two boxes.
	 */
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		g2 = (Graphics2D)g;
		xmax=0; ymax=0;
		arrows.clear();
		for (int i=0;i<vnodes.length;i++)
			drawNode(vnodes[i]);
		g2.setStroke(new BasicStroke((float)1.5));
////////////////////////	Find Arrows /////////////////
		Rectangle r1,r2;
		for (int i=0;i<vnodes.length;i++){
			Vector vector=vnodes[i].getNode().getSuccessors();
			for (int j=0;j<vector.size();j++){
				// go through successors
				Node n2=((Link)vector.elementAt(j)).getNode();
				VNode vnode2=findVNode(n2);
				r1=vnodes[i].getRectangle();
				r2=vnode2.getRectangle();
				Point2D p1=getClosest(r1,r2);
				Point2D p2=getClosest(r2,r1);
				arrows.add(new Arrow2D(g2,Color.blue,
					(int)p1.getX(),(int)p1.getY(),
					(int)p2.getX(),(int)p2.getY()));
			}
		}
		//draw pakete
		Iterator<Paket> it=pakete.iterator();
		while (it.hasNext()){
			Paket p=it.next();
			double x=p.getX();
			double y=p.getY();
			double radius=8.0;
			Ellipse2D.Double r=new Ellipse2D.Double(x-radius/2.0,y-radius/2.0,radius,radius);
			g2.setColor(Color.black);
			g2.draw(r); g2.fill(r);						
		}
		// The preferred size follows the farthest node, and revalidate makes the layout pick up
		// the new size.
		setPreferredSize(new Dimension(xmax+20,ymax+20));
		revalidate();
	}
		
	/**
	 * Matches by identity and returns null if the node is not shown.
	 */
	VNode findVNode(Node node){
		for (int i=0;i<vnodes.length;i++)
			if (vnodes[i].getNode()==node) return vnodes[i];
		return null;
	}
		
	/**
	 * Returns the edge midpoint of r1 nearest to r2's center. Squared distance gives the same
	 * order without a square root, and a tie keeps the earlier point in the order right, left,
	 * bottom, top. For example, with r2 directly to the right, r1's right midpoint wins.
	 */
	Point2D.Double getClosest(Rectangle2D r1,Rectangle2D r2){
		double minDist=Double.MAX_VALUE; 
		Point2D.Double returnPoint=null;
		Point2D.Double reference=new Point2D.Double(r2.getCenterX(),r2.getCenterY());
		Point2D.Double[] allPoints=getAnchorPoints(r1);
		for (int i=0;i<allPoints.length;i++){
			double dist=reference.distanceSq(allPoints[i]);
			if (dist<minDist) {returnPoint=allPoints[i];minDist=dist;}
		}
		return returnPoint;
	}
		
	/**
	 * Midpoints of the right, left, bottom and top edges of the shape's bounds, in that order.
	 */
	Point2D.Double[] getAnchorPoints(Shape s){
		Point2D.Double[] a=new Point2D.Double[4];
		Rectangle2D r=s.getBounds2D();
		a[0]=new Point2D.Double(r.getMaxX(),r.getCenterY());
		a[1]=new Point2D.Double(r.getMinX(),r.getCenterY());
		a[2]=new Point2D.Double(r.getCenterX(),r.getMaxY());
		a[3]=new Point2D.Double(r.getCenterX(),r.getMinY());
		return a;
	}
		
	/**
	 * With no dot in the name, lastIndexOf gives -1 and substring(0) returns the whole name.
	 */
	protected String getClassName(Object o) {
		String classString = o.getClass().getName();
		int dotIndex = classString.lastIndexOf(".");
		return classString.substring(dotIndex+1);
	}
	
	//////////////// Key Listener
   public void keyPressed(KeyEvent e){
   		char k=e.getKeyChar();
       	if (verbose>0) System.out.println("KEYEVENT pressed "+k);
   }
   /**
    * Maps the control characters produced by ctrl+letter to menu commands and runs them through
    * actionPerformed. New node and paste use the last mouse press as their position.
    */
   public void keyTyped(KeyEvent e){
   		char k=e.getKeyChar();
       	System.out.println("KEYEVENT typed: "+k+" ("+(int)k+")");
       	if (k==(char)3) //ctrl C
   		actionPerformed(new ActionEvent(this,0,copy));
       	else if (k==(char)22) //ctrl V
   		actionPerformed(new ActionEvent(this,0,paste));
       	else if (k==(char)24) //ctrl X
   		actionPerformed(new ActionEvent(this,0,deleteSelected));
       	else if (k==(char)1) // ctrl A
   		actionPerformed(new ActionEvent(this,0,selectNodes));
       	else if (k==(char)9) // ctrl I
   		actionPerformed(new ActionEvent(this,0,newNode));
    }
    /**
     * Only logs the key code and its text.
     */
    public void keyReleased(KeyEvent e){
       	if (verbose>0) System.out.println("KEYEVENT released");
       	int keyCode = e.getKeyCode();
       	System.out.println("key code = "+keyCode+" ("+KeyEvent.getKeyText(keyCode)+
            ")");
       }

  /////////////////////////////////Pakete
  private Node startNode,endNode;
  /**
   * Requires a direct link from sender to receiver; without one it shows a dialog and returns
   * null. Otherwise it starts a Paket thread between the two VNodes, keeps it in pakete for
   * painting and returns it so the caller can wait for it.
   */
  public Thread sendMessage(Node sender, Node receiver, String text){
	  this.startNode=sender;
	  this.endNode=receiver;
	  if (!sender.hasSuccessor(receiver)){
		  JOptionPane.showMessageDialog(this,"Fehlender Link");
		  return null;
		}
	  Paket p=new Paket(findVNode(sender),findVNode(receiver),text,this);
	  pakete.add(p);
	  p.start();	
	  th=p;
	  return th;
  }
	
	/**
	 * Once removed, the packet is no longer drawn from the next paint on.
	 */
	public void removePaket(Paket p){
		pakete.remove(p);
	}
	
}
