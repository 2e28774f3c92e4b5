/**
 * Action handler stub that only prints a line when started.
 */
public class Test implements ActionClass
{
  
  public void setNode(Node n)
  {
  } 

  public void start()
  {
    System.out.println("Start in class Test");
  } 

  public void receiveMessage(Node n)
  {
  } 

}
