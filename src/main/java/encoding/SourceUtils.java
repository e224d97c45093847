package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import stream.BufferedInput;

/** Text decoding helpers for body streams. */
public final class SourceUtils {
  private SourceUtils() {}

  /**
   * Consumes a byte-order mark at the start of source and returns its charset; without one,
   * returns charset and leaves source as it was. UTF-32LE is checked before UTF-16LE, whose mark
   * it starts with.
   */
  public static Charset readBomAsCharset(BufferedInput source, Charset charset) {
    byte[] head = source.peek(4);
    if (startsWith(head, 0xEF, 0xBB, 0xBF)) return consume(source, 3, StandardCharsets.UTF_8);
    if (startsWith(head, 0xFE, 0xFF)) return consume(source, 2, StandardCharsets.UTF_16BE);
    if (startsWith(head, 0xFF, 0xFE, 0x00, 0x00)) return consume(source, 4, Charset.forName("UTF-32LE"));
    if (startsWith(head, 0xFF, 0xFE)) return consume(source, 2, StandardCharsets.UTF_16LE);
    if (startsWith(head, 0x00, 0x00, 0xFE, 0xFF)) return consume(source, 4, Charset.forName("UTF-32BE"));
    return charset;
  }

  private static boolean startsWith(byte[] head, int... mark) {
    if (head.length < mark.length) return false;
    for (int i = 0; i < mark.length; i++) {
      if ((head[i] & 0xFF) != mark[i]) return false;
    }
    return true;
  }

  private static Charset consume(BufferedInput source, int count, Charset charset) {
    source.skip(count);
    return charset;
  }
}
