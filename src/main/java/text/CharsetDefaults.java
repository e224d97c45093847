package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset used when a body names none. */
public final class CharsetDefaults {
  private CharsetDefaults() {}

  public static final Charset DEFAULT = StandardCharsets.UTF_8;
}
