import java.awt.Point;
import java.io.Serializable;
import java.util.Vector;

/**
 * A node of the graph: a word, "!NULL" or the name of a subgraph, with its position on the
 * canvas, its outgoing links and the name of its action class. Copies on the clipboard are
 * serialized, the running action left out.
 */
class Node implements Serializable
{
  /** With symmetric links a new link from a to b also links b to a */
  static boolean symmetricLinks = false;

  String name;
  int xPos = 0, yPos = 0;
  boolean active = false;
  boolean subGraph = false;
  String semTag = null;
  Vector<Link> successors = new Vector<>();
  String actionClassName = "";
  transient ActionClass actionClass = null;
  /** The canvas of the last start, so that the action can send messages */
  transient ShowNodes showNodes = null;

  Node(String name)
  {
    this.name = name;
  }

  /** Upper left corner of a group of nodes */
  static Point getUL(Node[] nodes)
  {
    Point p = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
    for(Node n:nodes)
    {
      p.x = Math.min(p.x, n.xPos);
      p.y = Math.min(p.y, n.yPos);
    }
    return p;
  }

  String getName()
  {
    return name;
  }

  void setPos(int x, int y)
  {
    xPos = x;
    yPos = y;
  }

  int getXPos()
  {
    return xPos;
  }

  int getYPos()
  {
    return yPos;
  }

  void setXPos(int x)
  {
    xPos = x;
  }

  void setYPos(int y)
  {
    yPos = y;
  }

  /** Moves the node by a difference */
  void moveXPos(int dx)
  {
    xPos += dx;
  }

  void moveYPos(int dy)
  {
    yPos += dy;
  }

  boolean isActive()
  {
    return active;
  }

  void setActive(boolean active)
  {
    this.active = active;
  }

  void toggleActive()
  {
    active = !active;
  }

  /** Links this node to n once; with symmetricLinks also n to this node */
  void addSuccessor(Node n)
  {
    if(hasSuccessor(n))
    {
      return;
    }
    successors.add(new Link(n));
    if(symmetricLinks)
    {
      n.addSuccessor(this);
    }
  }

  boolean hasSuccessor(Node n)
  {
    for(Link l:successors)
    {
      if(l.getNode() == n)
      {
        return true;
      }
    }
    return false;
  }

  void removeAllSuccessors()
  {
    successors.clear();
  }

  Vector getSuccessors()
  {
    return successors;
  }

  void setSuccessors(Vector successors)
  {
    this.successors = successors;
  }

  int successorsCount()
  {
    return successors.size();
  }

  boolean isSubGraph()
  {
    return subGraph;
  }

  void setSubGraph(boolean subGraph)
  {
    this.subGraph = subGraph;
  }

  String getSemTag()
  {
    return semTag;
  }

  void setSemTag(String semTag)
  {
    this.semTag = semTag;
  }

  void print()
  {
    System.out.print("Node " + name + " (" + xPos + ", " + yPos + ")");
    if(semTag != null)
    {
      System.out.print(" s=" + semTag);
    }
    System.out.print(" ->");
    for(Link l:successors)
    {
      System.out.print(" " + l.getNode().getName());
    }
    System.out.println();
  }

  String getActionClassName()
  {
    return actionClassName;
  }

  /** A new class name drops the instance of the old one */
  void setActionClassName(String name)
  {
    if(!SEUtils.noNull(name).equals(actionClassName))
    {
      actionClass = null;
    }
    actionClassName = SEUtils.noNull(name);
  }

  /** The instance of the action class, null before the first start */
  ActionClass getActionClass()
  {
    return actionClass;
  }

  ShowNodes getShowNodes()
  {
    return showNodes;
  }

  /**
   * Makes the action class on the first start and keeps it; every start hands it this node and
   * calls its start.
   */
  void startAction(ShowNodes sn)
  {
    showNodes = sn;
    if(actionClassName.length() == 0)
    {
      return;
    }
    try
    {
      if(actionClass == null)
      {
        actionClass = (ActionClass)Class.forName(actionClassName).getDeclaredConstructor().newInstance();
      }
      actionClass.setNode(this);
      actionClass.start();
    }
    catch(Exception e)
    {
      System.out.println("Can not start action class <" + actionClassName + "> of node " + name + ": " + e);
    }
  }
}
