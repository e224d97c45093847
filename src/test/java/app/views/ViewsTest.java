/*
 * Runs view and reflection helpers under Robolectric. One test wraps an action mode callback in
 * SecureStorageHelper and follows what happens on destroy. The others call GlanceUtils, either
 * through a RecordGlanceUtils instance or through its static methods. The instance covers
 * transition alpha, visibility flags and record reflection. The static methods cover view search,
 * activity lookup, drawables and intent resolution.
 */
package app.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import actionmode.Mode;
import actionmode.ModeCallback;
import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import app.glance.widget.GlanceUtils;
import app.glance.widget.RecordGlanceUtils;
import app.secure.SecureStorageHelper;
import delegate.CompatDelegate;
import java.time.Duration;
import java.util.*;
import menu.ActionMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
  public record Point(int x, String name) {}

  static class Plain {}

  private final Context app = RuntimeEnvironment.getApplication();
  private final GlanceUtils g = new RecordGlanceUtils();

  @Test
  public void actionModeCallbackForwardsAndFadesOut() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout decor = new FrameLayout(activity);
    View modeView = new View(activity);
    decor.addView(modeView);
    activity.setContentView(decor);
    List<Object> seen = new ArrayList<>();
    ModeCallback wrapped = new ModeCallback() {
      public boolean onCreateActionMode(Mode m, ActionMenu menu) { return true; }
      public boolean onPrepareActionMode(Mode m, ActionMenu menu) { return false; }
      public boolean onActionItemClicked(Mode m, MenuItem item) { return true; }
      public void onDestroyActionMode(Mode m) { seen.add("destroy"); }
    };
    // The third argument appends to seen, so the expected list shows the wrapped callback's
    // destroy entry followed by the mode handed to the host.
    CompatDelegate host = new CompatDelegate(activity.getWindow(), decor, seen::add);
    Mode mode = new Mode() { public void finish() {} };
    host.actionMode = mode;
    host.actionModeView = modeView;
    SecureStorageHelper helper = new SecureStorageHelper(host, wrapped);
    // Create, prepare and item-click calls return whatever the wrapped callback returns.
    assertTrue(helper.onCreateActionMode(mode, null));
    assertFalse(helper.onPrepareActionMode(mode, null));
    assertTrue(helper.onActionItemClicked(mode, null));
    // Destroy clears the host's mode and fades out the mode view. After a second of looper time
    // the view is fully transparent and gone, and the host no longer holds the animation.
    helper.onDestroyActionMode(mode);
    assertEquals(Arrays.asList("destroy", mode), seen);
    assertNull(host.actionMode);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(0f, modeView.getAlpha(), 0f);
    assertEquals(View.GONE, modeView.getVisibility());
    assertNull(host.fadeAnimation);
  }

  @Test
  public void transitionAlphaLeavesPlainAlpha() {
    View v = new View(app);
    // The helper sets a separate transition alpha, so it reads back 0.25 while the view's ordinary
    // alpha stays 1.
    g.setViewAlpha(v, 0.25f);
    assertEquals(0.25f, g.getViewAlpha(v), 0f);
    assertEquals(1f, v.getAlpha(), 0f);
  }

  @Test
  public void setViewFlagsReplacesVisibilityBits() {
    View v = new View(app);
    // Visibility bits are replaced, not combined: setting GONE after INVISIBLE leaves exactly
    // GONE.
    g.setViewFlags(v, View.INVISIBLE);
    assertEquals(View.INVISIBLE, v.getVisibility());
    g.setViewFlags(v, View.GONE);
    assertEquals(View.GONE, v.getVisibility());
  }

  @Test
  public void recordReflection() throws Exception {
    // For a record, field names come in component order, and the constructor takes the components
    // in that order. The accessor found for a field returns that field's value. A plain class
    // gives a null constructor and an empty name array.
    Point p = new Point(1, "a");
    assertTrue(g.isRecordClass(Point.class));
    assertArrayEquals(new String[] {"x", "name"}, g.findFieldNames(Point.class));
    assertEquals(p, g.findConstructor(Point.class).newInstance(1, "a"));
    assertEquals("a", g.findMethod(Point.class, Point.class.getDeclaredField("name")).invoke(p));
    assertFalse(g.isRecordClass(Plain.class));
    assertNull(g.findConstructor(Plain.class));
    assertEquals(0, g.findFieldNames(Plain.class).length);
  }

  @Test
  public void anyViewMatchesSearchesDescendants() {
    FrameLayout root = new FrameLayout(app);
    LinearLayout mid = new LinearLayout(app);
    mid.addView(new TextView(app));
    root.addView(mid);
    // The search goes below direct children and finds the TextView inside the nested LinearLayout.
    // A null root gives false even with a predicate that accepts everything.
    assertTrue(GlanceUtils.anyViewMatches(root, v -> v instanceof TextView));
    assertFalse(GlanceUtils.anyViewMatches(root, v -> v instanceof ImageView));
    assertFalse(GlanceUtils.anyViewMatches(null, v -> true));
  }

  @Test
  public void findActivityUnwrapsContextWrappers() {
    Activity a = Robolectric.buildActivity(Activity.class).get();
    // Context wrappers are unwrapped through their base contexts until an Activity is found. The
    // application context has none, so the result is null.
    assertSame(a, GlanceUtils.findActivity(new ContextWrapper(new ContextWrapper(a))));
    assertNull(GlanceUtils.findActivity(app));
  }

  @Test
  public void getDrawableLoadsFrameworkDrawable() {
    assertNotNull(GlanceUtils.getDrawable(app, android.R.drawable.ic_delete));
  }

  @Test
  public void intentChecksUseRegisteredActivities() {
    ComponentName known = new ComponentName(app, "app.Known");
    IntentFilter filter = new IntentFilter("app.KNOWN");
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    // The filter includes the default category, which implicit activity resolution needs.
    // Unregistered names and actions resolve to nothing.
    pm.addActivityIfNotPresent(known);
    pm.addIntentFilterForActivity(known, filter);
    assertTrue(GlanceUtils.isComponentResolvable(app, known));
    assertTrue(GlanceUtils.canResolveAction(app, "app.KNOWN"));
    assertFalse(GlanceUtils.isComponentResolvable(app, new ComponentName(app, "app.Unknown")));
    assertFalse(GlanceUtils.canResolveAction(app, "app.UNKNOWN"));
  }
}
