package delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.secure.SecureStorageHelper;

/** Listens to a fade; kind says which one. */
public class FadeListener extends AnimatorListenerAdapter {
  private final int kind;
  private final Object owner;

  public FadeListener(int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    switch (kind) {
      case 2:
        // The action mode view's fade out: owner's secondary is the CompatDelegate.
        CompatDelegate host = (CompatDelegate) ((SecureStorageHelper) owner).secondary;
        host.actionModeView.setVisibility(View.GONE);
        if (host.actionModePopup != null) host.actionModePopup.dismiss();
        // The view's animator is reused by later animations, so this listener leaves it.
        host.fadeAnimation.setListener(null);
        host.fadeAnimation = null;
        break;
      default:
        break;
    }
  }
}
