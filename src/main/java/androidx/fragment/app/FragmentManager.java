package androidx.fragment.app;

import app.secure.SecureStorageHelper;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds fragments for a host. mParent is the parent fragment (null at the top), mHost the host and
 * mLifecycleCallbacksDispatcher the lifecycle dispatcher, with this manager as primary and the
 * registered callbacks as secondary.
 */
public class FragmentManager {
  public final Fragment mParent;
  public final Host mHost;
  public final SecureStorageHelper mLifecycleCallbacksDispatcher;

  public FragmentManager(Fragment parent, Host host) {
    this.mParent = parent;
    this.mHost = host;
    this.mLifecycleCallbacksDispatcher = new SecureStorageHelper(this, new CopyOnWriteArrayList<>(), true);
  }

  /** The host of a FragmentManager; callbacks holds its HostCallbacks. */
  public static class Host {
    public final HostCallbacks callbacks;

    public Host(HostCallbacks callbacks) {
      this.callbacks = callbacks;
    }
  }
}
