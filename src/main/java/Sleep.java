/**
 * Sleeps for a random time.
 */
class Sleep
{
  /** Sleeps between min and max milliseconds */
  static void sleep(int min, int max)
  {
    try
    {
      Thread.sleep(min + (long)(Math.random() * (max - min)));
    }
    catch(InterruptedException e)
    {
    }
  }
}
