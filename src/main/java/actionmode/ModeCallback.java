package actionmode;

import android.view.MenuItem;

import menu.ActionMenu;

/** The callbacks of an action mode, from its creation to its end. */
public interface ModeCallback {
  boolean onCreateActionMode(Mode mode, ActionMenu menu);

  boolean onPrepareActionMode(Mode mode, ActionMenu menu);

  boolean onActionItemClicked(Mode mode, MenuItem item);

  void onDestroyActionMode(Mode mode);
}
