package viewcompat;

import android.view.View;

public final class InsetsHelpers {
  private InsetsHelpers() {}

  /** Asks for the window insets to be dispatched to the view again. */
  public static void requestApplyInsets(View view) {
    view.requestApplyInsets();
  }
}
