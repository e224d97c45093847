package app.secure;

import finder.BinaryClassFinder;
import kotlin.Metadata;
import metadata.MetadataVersion;
import names.ClassIdentifier;
import reflect.BinaryClass;

/** Static helpers shared by the secure-storage code. */
public final class SharedUtils {
  private SharedUtils() {}

  /** A header name must be non-empty and made of visible ASCII characters. */
  public static void checkHeaderName(String name) {
    if (name.isEmpty()) throw new IllegalArgumentException("name is empty");
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c < '\u0021' || c > '\u007e') {
        throw new IllegalArgumentException(String.format(
          "Unexpected char %#04x at %d in header name: %s", (int) c, i, name));
      }
    }
  }

  /** A header value may hold tabs and printable ASCII characters only. */
  public static void checkHeaderValue(String value, String name) {
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c != '\t' && (c < '\u0020' || c > '\u007e')) {
        throw new IllegalArgumentException(String.format(
          "Unexpected char %#04x at %d in %s value: %s", (int) c, i, name, value));
      }
    }
  }

  /**
   * The class for classId when finder has it and it carries Kotlin metadata compatible with
   * version; null otherwise.
   */
  public static BinaryClass findBinaryClass(
    BinaryClassFinder finder, ClassIdentifier classId, MetadataVersion version) {
    Class<?> type = finder.findClass(classId);
    if (type == null) return null;
    Metadata metadata = type.getAnnotation(Metadata.class);
    if (metadata == null || !MetadataVersion.of(metadata.mv()).isCompatible(version)) return null;
    return new BinaryClass(type);
  }
}
