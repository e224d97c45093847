package delegate;

import actionmode.Mode;

/** The activity's side of a CompatDelegate. */
public interface CompatCallback {
  void onSupportActionModeFinished(Mode mode);
}
