/*
 * Thin wrappers over String methods, with the case flag chosen per call.
 */
package text;

/** String comparisons that may ignore case. */
public final class StringChecks {
  private StringChecks() {}

  public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
    // A prefix longer than text gives false rather than throwing.
    return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  public static boolean textEquals(String a, String b, boolean ignoreCase) {
    if (a == null) return b == null;
    return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
  }
}
