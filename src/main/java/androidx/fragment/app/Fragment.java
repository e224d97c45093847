package androidx.fragment.app;

/** A fragment, held by one FragmentManager. */
public class Fragment {
  private final FragmentManager manager;

  public Fragment(FragmentManager manager) {
    this.manager = manager;
  }

  /** The FragmentManager that holds this fragment. */
  public FragmentManager getParentFragmentManager() {
    return manager;
  }
}
