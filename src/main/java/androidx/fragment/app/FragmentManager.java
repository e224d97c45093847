package androidx.fragment.app;

import app.secure.SecureStorageHelper;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds fragments for a host. x is the parent fragment (null at the top), v the host and n the
 * lifecycle dispatcher, with this manager as primary and the registered callbacks as secondary.
 */
public class FragmentManager {
  public final Fragment x;
  public final Host v;
  public final SecureStorageHelper n;

  public FragmentManager(Fragment parent, Host host) {
    this.x = parent;
    this.v = host;
    this.n = new SecureStorageHelper(this, new CopyOnWriteArrayList<>(), true);
  }

  /** The host of a FragmentManager; r holds its B_2. */
  public static class Host {
    public final B_2 r;

    public Host(B_2 r) {
      this.r = r;
    }
  }
}
