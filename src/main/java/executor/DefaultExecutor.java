package executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/** Holds the main-thread handler, created on first use under lock. */
public class DefaultExecutor {
  public final Object lock = new Object();
  public volatile Handler mainHandler;

  /** A handler on looper whose messages are asynchronous from API 28, a plain one before. */
  public static Handler createAsyncHandler(Looper looper) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Handler.createAsync(looper);
    return new Handler(looper);
  }
}
