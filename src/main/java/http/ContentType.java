package http;

import java.util.regex.Pattern;

/** A parsed media type such as "text/html; charset=utf-8". */
public class ContentType {
  private static final String TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";
  private static final String QUOTED = "\"([^\"]*)\"";
  /** type/subtype, each a token in groups 1 and 2. */
  public static final Pattern TYPE_SUBTYPE = Pattern.compile(TOKEN + "/" + TOKEN);
  /**
   * One ";" with optional spaces and an optional name=value: the name in group 1, the value in
   * group 2 as a token or group 3 as quoted text.
   */
  public static final Pattern PARAMETER =
    Pattern.compile(";\\s*(?:" + TOKEN + "=(?:" + TOKEN + "|" + QUOTED + "))?");

  public final String type;
  public final String subtype;
  /** Parameter names at even indices, each followed by its value. */
  public final String[] parameterNamesAndValues;

  public ContentType(String type, String subtype, String[] parameterNamesAndValues) {
    this.type = type;
    this.subtype = subtype;
    this.parameterNamesAndValues = parameterNamesAndValues;
  }
}
