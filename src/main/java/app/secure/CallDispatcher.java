package app.secure;

import connection.ActiveCall;
import java.util.ArrayDeque;

/** Keeps the calls that are running synchronously. */
public class CallDispatcher {
  /** Guarded by this dispatcher. */
  public final ArrayDeque<ActiveCall> runningSyncCalls = new ArrayDeque<>();

  /** Takes a call that has ended out of the running calls. */
  public synchronized void finished(ActiveCall call) {
    runningSyncCalls.remove(call);
  }
}
