/**
 * Small helpers for printing.
 */
class SEUtils
{
  /** A number rounded to two decimals, for example 1.5 or 0.33 */
  static String pretty(double d)
  {
    return "" + Math.round(d * 100) / 100.0;
  }

  /** The string, or "" for null */
  static String noNull(String s)
  {
    return (s == null) ? "" : s;
  }
}
