package viewcompat;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewHelpers {
  /** Each view's ViewAnimator, kept while the view lives. */
  public static final WeakHashMap<View, ViewAnimator> animatorMap = new WeakHashMap<>();

  private ViewHelpers() {}

  /** The view's ViewAnimator, made on first use. */
  public static ViewAnimator animate(View view) {
    ViewAnimator animator = animatorMap.get(view);
    if (animator == null) {
      animator = new ViewAnimator(view);
      animatorMap.put(view, animator);
    }
    return animator;
  }
}
