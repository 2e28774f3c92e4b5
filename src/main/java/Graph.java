import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * A word network as HTK's Standard Lattice Format holds it: nodes with words, "!NULL" nodes and
 * subgraph nodes, the links between them and the named subgraphs. Besides the SLF fields a node
 * line carries the position (x=, y=) and the action class (action=) of the node.
 * Starts are the nodes that no link enters, ends the nodes that no link leaves.
 */
class Graph
{
  /** Exactly the nodes of the graph, numNodes of them */
  Node[] nodes = new Node[0];
  int numNodes = 0;
  ArrayList<Graph> subGraphs = new ArrayList<>();
  String fileName = null;
  String name = null;
  boolean changed = false;
  int verbose = 0;
  Random random = new Random();

  Graph()
  {
  }

  /** Reads the graph from an SLF file */
  Graph(String fileName) throws Exception
  {
    this.fileName = fileName;
    BufferedReader in = new BufferedReader(new FileReader(fileName));
    Graph g = this;
    HashMap<String, Node> index = new HashMap<>();
    String line;
    while((line = in.readLine()) != null)
    {
      line = line.trim();
      if(line.equals("."))
      {
        g = this;
        index.clear();
        continue;
      }
      if(line.length() == 0 || line.startsWith("#"))
      {
        continue;
      }
      HashMap<String, String> f = new HashMap<>();
      for(String field:line.split("\\s+"))
      {
        int i = field.indexOf('=');
        if(i > 0)
        {
          f.put(field.substring(0, i), field.substring(i + 1));
        }
      }
      if(f.containsKey("SUBLAT"))
      {
        g = new SubGraph(this);
        g.setName(f.get("SUBLAT"));
        subGraphs.add(g);
      }
      else if(f.containsKey("I"))
      {
        Node n = new Node(f.containsKey("L") ? f.get("L") : f.get("W"));
        n.setSubGraph(f.containsKey("L"));
        n.setSemTag(f.get("s"));
        n.setPos(Integer.parseInt(f.getOrDefault("x", "0")), Integer.parseInt(f.getOrDefault("y", "0")));
        n.setActionClassName(f.get("action"));
        index.put(f.get("I"), n);
        g.add(n);
      }
      else if(f.containsKey("J"))
      {
        Node from = index.get(f.get("S"));
        Node to = index.get(f.get("E"));
        if(from == null || to == null)
        {
          in.close();
          throw new Exception("Link to a missing node: " + line);
        }
        from.successors.add(new Link(to));
      }
    }
    in.close();
  }

  /** The graph whose subgraphs subgraph nodes name */
  Graph getTopGraph()
  {
    return this;
  }

  void add(Node n)
  {
    Node[] h = new Node[numNodes + 1];
    System.arraycopy(nodes, 0, h, 0, numNodes);
    h[numNodes] = n;
    nodes = h;
    numNodes = h.length;
  }

  /** Adds a list of subgraphs */
  void add(ArrayList list)
  {
    for(Object g:list)
    {
      addSubGraph((Graph)g);
    }
  }

  void addSubGraph(Graph g)
  {
    subGraphs.add(g);
  }

  /** Removes the node and every link into it */
  void delete(Node n)
  {
    ArrayList<Node> h = new ArrayList<>();
    for(Node m:nodes)
    {
      if(m != n)
      {
        m.successors.removeIf(l -> l.getNode() == n);
        h.add(m);
      }
    }
    nodes = h.toArray(new Node[0]);
    numNodes = nodes.length;
  }

  Node[] getNodes()
  {
    return nodes;
  }

  int getNumLinks()
  {
    int count = 0;
    for(Node n:nodes)
    {
      count += n.successorsCount();
    }
    return count;
  }

  /** Are there positions, or do all nodes stand at 0,0 ? */
  boolean hasPositions()
  {
    for(Node n:nodes)
    {
      if(n.getXPos() != 0 || n.getYPos() != 0)
      {
        return true;
      }
    }
    return false;
  }

  boolean isStart(Node n)
  {
    for(Node m:nodes)
    {
      if(m.hasSuccessor(n))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Columns by the distance from the starts, each column spread over the height. Nodes that no
   * start reaches begin a column 0 of their own.
   */
  void arrangeRect(int x, int y, int width, int height)
  {
    HashMap<Node, Integer> column = new HashMap<>();
    LinkedList<Node> queue = new LinkedList<>();
    for(int pass = 0; pass < 2; pass++)
    {
      for(Node n:nodes)
      {
        if(!column.containsKey(n) && (pass == 1 || isStart(n)))
        {
          column.put(n, 0);
          queue.add(n);
          while(!queue.isEmpty())
          {
            Node m = queue.removeFirst();
            for(Object o:m.getSuccessors())
            {
              Node s = ((Link)o).getNode();
              if(!column.containsKey(s))
              {
                column.put(s, column.get(m) + 1);
                queue.add(s);
              }
            }
          }
        }
      }
    }
    int columns = 1;
    for(int c:column.values())
    {
      columns = Math.max(columns, c + 1);
    }
    int[] count = new int[columns];
    for(Node n:nodes)
    {
      count[column.get(n)]++;
    }
    int[] row = new int[columns];
    for(Node n:nodes)
    {
      int c = column.get(n);
      row[c]++;
      n.setPos(x + c * width / columns, y + row[c] * height / (count[c] + 1));
    }
  }

  /** Nodes on the ellipse inside the rectangle */
  void arrangeCircle(int x, int y, int width, int height)
  {
    for(int i = 0; i < numNodes; i++)
    {
      double a = 2 * Math.PI * i / numNodes;
      nodes[i].setPos(x + (int)(width * (1 + Math.cos(a)) / 2), y + (int)(height * (1 + Math.sin(a)) / 2));
    }
  }

  void arrangeRandom(int x, int y, int width, int height)
  {
    for(Node n:nodes)
    {
      n.setPos(x + random.nextInt(width), y + random.nextInt(height));
    }
  }

  /** Every position times f */
  void zoom(double f)
  {
    for(Node n:nodes)
    {
      n.setPos((int)Math.round(n.getXPos() * f), (int)Math.round(n.getYPos() * f));
    }
  }

  int getXMax()
  {
    int max = 0;
    for(Node n:nodes)
    {
      max = Math.max(max, n.getXPos());
    }
    return max;
  }

  int getYMax()
  {
    int max = 0;
    for(Node n:nodes)
    {
      max = Math.max(max, n.getYPos());
    }
    return max;
  }

  void print()
  {
    System.out.println("Graph " + SEUtils.noNull(name) + " " + SEUtils.noNull(fileName) + ": "
                       + numNodes + " nodes, " + getNumLinks() + " links");
    for(Node n:nodes)
    {
      n.print();
    }
    for(Graph g:subGraphs)
    {
      g.print();
    }
  }

  void setVerbose(int verbose)
  {
    this.verbose = verbose;
  }

  /** A LaTeX picture: the names at the node positions and a line for each link */
  void printGrid(String file)
  {
    int yMax = getYMax();
    try
    {
      PrintWriter pw = new PrintWriter(file);
      pw.println("\\setlength{\\unitlength}{0.5pt}");
      pw.println("\\begin{picture}(" + getXMax() + "," + yMax + ")");
      for(Node n:nodes)
      {
        pw.println("\\put(" + n.getXPos() + "," + (yMax - n.getYPos()) + "){" + SEUtils.noNull(n.getName()).replace("!", "") + "}");
        for(Object o:n.getSuccessors())
        {
          Node m = ((Link)o).getNode();
          pw.println("\\qbezier(" + n.getXPos() + "," + (yMax - n.getYPos()) + ")(" + n.getXPos() + "," + (yMax - n.getYPos()) + ")("
                     + m.getXPos() + "," + (yMax - m.getYPos()) + ")");
        }
      }
      pw.println("\\end{picture}");
      pw.close();
    }
    catch(Exception e)
    {
      System.out.println("Can not write <" + file + ">: " + e);
    }
  }

  String getFileName()
  {
    return fileName;
  }

  ArrayList<Graph> getSubGraphs()
  {
    return subGraphs;
  }

  Graph getSubGraph(String name)
  {
    for(Graph g:getTopGraph().getSubGraphs())
    {
      if(name.equals(g.getName()))
      {
        return g;
      }
    }
    return null;
  }

  /** One entry per word node, those of the subgraphs included */
  ArrayList<String> getWords()
  {
    ArrayList<String> words = new ArrayList<>();
    for(Node n:nodes)
    {
      if(!n.isSubGraph() && !"!NULL".equals(n.getName()))
      {
        words.add(n.getName());
      }
    }
    for(Graph g:subGraphs)
    {
      words.addAll(g.getWords());
    }
    return words;
  }

  /** Removes the links from a node named word to another node named word */
  void pruneArcs(String word)
  {
    for(Node n:nodes)
    {
      if(word.equals(n.getName()))
      {
        n.successors.removeIf(l -> l.getNode() != n && word.equals(l.getNode().getName()));
      }
    }
  }

  void newChange()
  {
    changed = true;
  }

  boolean hasUnsavedChanges()
  {
    return changed;
  }

  void save()
  {
    save(fileName);
  }

  /** Writes the subgraphs as SUBLAT blocks, then the graph, and keeps the new file name */
  void save(String fileName)
  {
    try
    {
      PrintWriter pw = new PrintWriter(fileName);
      pw.println("VERSION=1.0");
      for(Graph g:subGraphs)
      {
        pw.println("SUBLAT=" + g.getName());
        g.write(pw);
        pw.println(".");
      }
      write(pw);
      pw.close();
      this.fileName = fileName;
      changed = false;
    }
    catch(Exception e)
    {
      System.out.println("Can not write <" + fileName + ">: " + e);
    }
  }

  void write(PrintWriter pw)
  {
    pw.println("N=" + numNodes + " L=" + getNumLinks());
    HashMap<Node, Integer> index = new HashMap<>();
    for(int i = 0; i < numNodes; i++)
    {
      Node n = nodes[i];
      index.put(n, i);
      pw.print("I=" + i + (n.isSubGraph() ? " L=" : " W=") + n.getName());
      if(n.getSemTag() != null)
      {
        pw.print(" s=" + n.getSemTag());
      }
      pw.print(" x=" + n.getXPos() + " y=" + n.getYPos());
      if(n.getActionClassName().length() > 0)
      {
        pw.print(" action=" + n.getActionClassName());
      }
      pw.println();
    }
    int j = 0;
    for(Node n:nodes)
    {
      for(Object o:n.getSuccessors())
      {
        pw.println("J=" + (j++) + " S=" + index.get(n) + " E=" + index.get(((Link)o).getNode()));
      }
    }
  }

  String getName()
  {
    return name;
  }

  void setName(String name)
  {
    this.name = name;
  }

  /** For every node, how many links it is away from an end; nodes that reach no end are left out */
  HashMap<Node, Integer> distanceToEnd()
  {
    HashMap<Node, Integer> dist = new HashMap<>();
    for(Node n:nodes)
    {
      if(n.successorsCount() == 0)
      {
        dist.put(n, 0);
      }
    }
    for(int d = 1; d <= numNodes; d++)
    {
      for(Node n:nodes)
      {
        for(Object o:n.getSuccessors())
        {
          Integer e = dist.get(((Link)o).getNode());
          if(!dist.containsKey(n) && e != null && e == d - 1)
          {
            dist.put(n, d);
          }
        }
      }
    }
    return dist;
  }

  /**
   * The words of a random path from a start to an end. Once the path is as long as the graph, it
   * only takes steps that come nearer to an end, so loops end.
   */
  String getRandomSentence()
  {
    HashMap<Node, Integer> dist = distanceToEnd();
    ArrayList<Node> next = new ArrayList<>();
    for(Node n:nodes)
    {
      if(isStart(n) && dist.containsKey(n))
      {
        next.add(n);
      }
    }
    StringBuilder sentence = new StringBuilder();
    for(int steps = 0; !next.isEmpty(); steps++)
    {
      Node n = next.get(random.nextInt(next.size()));
      Graph sub = n.isSubGraph() ? getSubGraph(n.getName()) : null;
      String word = (sub != null) ? sub.getRandomSentence() : n.getName();
      if(sub == null && (n.isSubGraph() || "!NULL".equals(word)))
      {
        word = "";
      }
      if(word.length() > 0)
      {
        sentence.append(sentence.length() > 0 ? " " : "").append(word);
      }
      next.clear();
      for(Object o:n.getSuccessors())
      {
        Node s = ((Link)o).getNode();
        Integer d = dist.get(s);
        if(d != null && (steps < numNodes || d < dist.get(n)))
        {
          next.add(s);
        }
      }
    }
    return sentence.toString();
  }

  /** Is there a path from a start to an end that spells exactly these words ? */
  boolean entryInNet(String[] words)
  {
    return match(words, 0).contains(words.length);
  }

  /**
   * The positions in words at which a start to end path can stop when it begins at position from.
   * Each node is visited at most once for each position, so loops end.
   */
  Set<Integer> match(String[] words, int from)
  {
    Set<Integer> result = new TreeSet<>();
    Set<List<Object>> seen = new HashSet<>();
    LinkedList<Object[]> todo = new LinkedList<>();
    for(Node n:nodes)
    {
      if(isStart(n))
      {
        todo.add(new Object[] {n, from});
      }
    }
    while(!todo.isEmpty())
    {
      Object[] state = todo.removeFirst();
      Node n = (Node)state[0];
      int pos = (Integer)state[1];
      if(!seen.add(List.of(n, pos)))
      {
        continue;
      }
      Set<Integer> after = new TreeSet<>();
      Graph sub = n.isSubGraph() ? getSubGraph(n.getName()) : null;
      if(sub != null)
      {
        after = sub.match(words, pos);
      }
      else if(n.isSubGraph() || "!NULL".equals(n.getName()))
      {
        after.add(pos);
      }
      else if(pos < words.length && words[pos].equals(n.getName()))
      {
        after.add(pos + 1);
      }
      for(int p:after)
      {
        if(n.successorsCount() == 0)
        {
          result.add(p);
        }
        for(Object o:n.getSuccessors())
        {
          todo.add(new Object[] {((Link)o).getNode(), p});
        }
      }
    }
    return result;
  }
}
