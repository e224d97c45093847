package viewcompat;

import android.animation.Animator;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Drives a view's own ViewPropertyAnimator. The view is held weakly, so that ViewHelpers'
 * animatorMap does not keep it alive; once it is gone, calls do nothing.
 */
public class ViewAnimator {
  private final WeakReference<View> view;

  public ViewAnimator(View view) {
    this.view = new WeakReference<>(view);
  }

  public ViewAnimator alpha(float value) {
    View target = view.get();
    if (target != null) target.animate().alpha(value);
    return this;
  }

  public void cancel() {
    View target = view.get();
    if (target != null) target.animate().cancel();
  }

  public ViewAnimator setListener(Animator.AnimatorListener listener) {
    View target = view.get();
    if (target != null) target.animate().setListener(listener);
    return this;
  }
}
