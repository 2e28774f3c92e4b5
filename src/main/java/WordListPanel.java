/*
 * Keeps the graph's words in a list model shown by a scrolling JList. add drops the "!NULL"
 * marker, sort copies the entries out, sorts them and adds them back, and save writes the entries
 * to a file and prints any failure instead of throwing it.
 */
import java.awt.BorderLayout;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list of the words of the graph.
 */
class WordListPanel extends JPanel
{
  DefaultListModel<String> words = new DefaultListModel<>();

  WordListPanel()
  {
    super(new BorderLayout());
    JList<String> list = new JList<>(words);
    // The prototype sets each cell to the width of ten wide letters, so the panel's width does not
    // follow the longest word.
    list.setPrototypeCellValue("MMMMMMMMMM");
    add(new JScrollPane(list), BorderLayout.CENTER);
  }

  /** Adds a word; "!NULL" is none */
  void add(String word)
  {
    if(!"!NULL".equals(word))
    {
      words.addElement(word);
    }
  }

  void add(ArrayList<String> list)
  {
    for(String s:list)
    {
      add(s);
    }
  }

  /** Removes one entry of the word */
  void remove(String word)
  {
    words.removeElement(word);
  }

  void clear()
  {
    words.clear();
  }

  void sort()
  {
    ArrayList<String> list = Collections.list(words.elements());
    // This is natural String order, so capitals come before small letters. Adding the sorted
    // entries back goes through add, which filters "!NULL" as well.
    Collections.sort(list);
    clear();
    add(list);
  }

  /** Writes one word a line */
  void save(String file)
  {
    try
    {
      PrintWriter pw = new PrintWriter(file);
      for(Object o:words.toArray())
      {
        pw.println(o);
      }
      pw.close();
    }
    catch(Exception e)
    {
      System.out.println("Can not write <" + file + ">: " + e);
    }
  }
}
