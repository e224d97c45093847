package stream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

/** A buffered body stream that can look at its next bytes before reading them. */
public class BufferedInput implements Closeable {
  private final BufferedInputStream in;

  public BufferedInput(InputStream in) {
    this.in = new BufferedInputStream(in);
  }

  /** Up to count next bytes, left unread; fewer at the end of the stream. */
  public byte[] peek(int count) {
    try {
      in.mark(count);
      byte[] bytes = in.readNBytes(count);
      in.reset();
      return bytes;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void skip(int count) {
    try {
      in.skipNBytes(count);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Reads the rest of the stream as text in charset. */
  public String readString(Charset charset) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      return new String(out.toByteArray(), charset);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override public void close() {
    try {
      in.close();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
