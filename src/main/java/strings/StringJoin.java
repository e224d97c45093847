package strings;

/** String joining for Java callers. */
public final class StringJoin {
  private StringJoin() {}

  /** Joins the two strings, so "CN=" and "a.b" give "CN=a.b". */
  public static String concat(String first, String second) {
    return first + second;
  }
}
