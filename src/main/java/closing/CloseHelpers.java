package closing;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Closing after a block that may have failed. */
public final class CloseHelpers {
  private CloseHelpers() {}

  /**
   * Closes closeable. When cause is not null, a failure to close is added to cause as a
   * suppressed exception; otherwise it is thrown, an IOException as UncheckedIOException.
   */
  public static void closeFinally(Closeable closeable, Throwable cause) {
    if (closeable == null) return;
    if (cause == null) {
      try {
        closeable.close();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return;
    }
    try {
      closeable.close();
    } catch (Throwable closeException) {
      cause.addSuppressed(closeException);
    }
  }
}
