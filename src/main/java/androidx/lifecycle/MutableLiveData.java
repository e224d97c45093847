package androidx.lifecycle;

/**
 * A live value set from any thread: a posted value waits in mPendingData, under the lock mDataLock,
 * until mPostValueRunnable runs on the main thread and makes it the current value. mPendingData
 * holds NOT_SET while nothing is pending.
 */
public class MutableLiveData {
  public static final Object NOT_SET = new Object();

  public final Object mDataLock = new Object();
  public volatile Object mPendingData = NOT_SET;
  private volatile Object value;

  public final Runnable mPostValueRunnable = () -> {
    Object newValue;
    synchronized (mDataLock) {
      newValue = mPendingData;
      mPendingData = NOT_SET;
    }
    value = newValue;
  };

  public Object getValue() {
    return value;
  }
}
