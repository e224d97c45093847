package text;

/** Substring search and split-limit checks. */
public final class StringSearch {
  private StringSearch() {}

  public static boolean contains(String text, String part) {
    return text.contains(part);
  }

  /** A split limit must be 0 (no limit) or more. */
  public static void requireNonNegativeLimit(int limit) {
    if (limit < 0) {
      throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
    }
  }
}
