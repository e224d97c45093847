package androidx.lifecycle;

/**
 * A live value set from any thread: a posted value waits in f, under the lock a, until j runs on
 * the main thread and makes it the current value. f holds k while nothing is pending.
 */
public class z_2 {
  public static final Object k = new Object();

  public final Object a = new Object();
  public volatile Object f = k;
  private volatile Object value;

  public final Runnable j = () -> {
    Object newValue;
    synchronized (a) {
      newValue = f;
      f = k;
    }
    value = newValue;
  };

  public Object getValue() {
    return value;
  }
}
