package delegate;

import actionmode.Mode;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import viewcompat.ViewAnimator;

/** The state a window keeps for its action mode. */
public class CompatDelegate {
  public ViewGroup subDecor;
  public Window window;
  public PopupWindow actionModePopup;
  public Runnable showActionModePopup;
  public View actionModeView;
  public ViewAnimator fadeAnimation;
  public CompatCallback compatCallback;
  public Mode actionMode;
  private OnBackInvokedCallback backCallback;

  public CompatDelegate(Window window, ViewGroup subDecor, CompatCallback compatCallback) {
    this.window = window;
    this.subDecor = subDecor;
    this.compatCallback = compatCallback;
  }

  /**
   * While an action mode shows, back finishes it: a callback is registered on the window's
   * dispatcher then, at overlay priority so that it comes before the activity's own, and
   * unregistered once no action mode shows.
   */
  public void updateBackCallbackState() {
    // The dispatcher exists from API 33 on; the library also runs on older releases (minSdk 21).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
    OnBackInvokedDispatcher dispatcher = window.getOnBackInvokedDispatcher();
    if (actionMode != null && backCallback == null) {
      backCallback = () -> actionMode.finish();
      dispatcher.registerOnBackInvokedCallback(
        OnBackInvokedDispatcher.PRIORITY_OVERLAY, backCallback);
    } else if (actionMode == null && backCallback != null) {
      dispatcher.unregisterOnBackInvokedCallback(backCallback);
      backCallback = null;
    }
  }
}
