/*
 * Drives SecureStorageHelper in its channel and settings-reply roles, and
 * GlanceUtils.updateWindowMetrics, under Robolectric. The call helper wraps a JSON method call in
 * a byte buffer and passes it to handleMessage with a callback that stores the reply in a field.
 * It then decodes that reply as UTF-8, or returns null when the reply is null. Other tests check
 * what a settings reply does to the configuration queue and which window size and density reach
 * the engine.
 */
package app.secure;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Rect;
import android.view.WindowManager;
import app.glance.widget.GlanceUtils;
import channel.CallHandler;
import channel.JsonMethodCodec;
import channel.NamedChannel;
import embedding.EngineHandle;
import java.nio.ByteBuffer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import plugin.SentConfiguration;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
  private ByteBuffer replied;

  /**
   * replied is not reset between calls within a test. A null result after an earlier answer
   * therefore means the handler's reply buffer was itself null.
   */
  private String call(String message, CallHandler handler) throws Exception {
    SecureStorageHelper helper = new SecureStorageHelper(handler, new NamedChannel("x/y", new JsonMethodCodec()), true);
    helper.handleMessage(ByteBuffer.wrap(message.getBytes(UTF_8)), r -> replied = r);
    return replied == null ? null : UTF_8.decode(replied).toString();
  }

  private static final String READ = "{\"method\":\"read\",\"args\":{\"key\":\"k\"}}";

  @Test
  public void methodCallAnswersAndErrors() throws Exception {
    // A success reply is a one-element JSON array. An error reply carries the code, message and
    // details in that order.
    assertEquals("[\"read:k\"]", call(READ, (c, r) -> r.success(c.method + ":" + ((JSONObject) c.arguments).optString("key"))));
    assertEquals("[\"E\",\"bad\",3]", call(READ, (c, r) -> r.error("E", "bad", 3)));
    assertNull(call("{\"method\":\"m\"}", (c, r) -> r.notImplemented()));

    // A handler that throws produces an error reply with code "error", the exception message, null
    // details and the stack trace text as a fourth element. The failure is also logged under the
    // channel's tag.
    JSONArray error = new JSONArray(call(READ, (c, r) -> { throw new IllegalStateException("boom"); }));
    assertEquals("error", error.get(0));
    assertEquals("boom", error.get(1));
    assertTrue(error.isNull(2));
    assertTrue(error.getString(3).startsWith("java.lang.IllegalStateException: boom"));
    assertEquals("Failed to handle method call", ShadowLog.getLogsForTag("MethodChannel#x/y").get(0).msg);
  }

  @Test
  public void undecodableMessageThrowsToCaller() {
    // Text that is not JSON fails while decoding, and the exception reaches the caller. JUnit
    // gives each test a fresh instance, so replied staying null shows that no reply was sent.
    assertThrows(IllegalArgumentException.class, () -> call("not json", (c, r) -> r.success(1)));
    assertNull(replied);
  }

  @Test
  public void settingsReplyLeavesQueue() {
    // A reply for the only queued configuration removes it without logging. With a second one
    // queued behind it, the reply leaves one entry and logs a message ending in "generation 1".
    ConfigQueue configs = new ConfigQueue();
    SentConfiguration first = new SentConfiguration(1);
    configs.queue.add(first);
    new SecureStorageHelper(first, configs, true).onReply(null);
    assertTrue(configs.queue.isEmpty());
    assertTrue(ShadowLog.getLogsForTag("SettingsChannel").isEmpty());

    configs.queue.add(first);
    configs.queue.add(new SentConfiguration(2));
    new SecureStorageHelper(first, configs, true).onReply(null);
    assertEquals(1, configs.queue.size());
    assertTrue(ShadowLog.getLogsForTag("SettingsChannel").get(0).msg.endsWith("generation 1"));
  }

  @Test
  @Config(qualifiers = "xhdpi")
  public void windowMetricsReachEngine() {
    // An activity context yields display 0, the maximum window bounds and density 2 from the xhdpi
    // qualifier. The application context leaves the engine reporting display -1.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    EngineHandle engine = new EngineHandle();
    GlanceUtils.updateWindowMetrics(activity, engine);
    Rect bounds = activity.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds();
    assertEquals(0, engine.getJni().getDisplayId());
    assertEquals(bounds.width(), engine.getJni().getWidth(), 0f);
    assertEquals(bounds.height(), engine.getJni().getHeight(), 0f);
    assertEquals(2f, engine.getJni().getDensity(), 0f);

    EngineHandle unused = new EngineHandle();
    GlanceUtils.updateWindowMetrics(RuntimeEnvironment.getApplication(), unused);
    assertEquals(-1, unused.getJni().getDisplayId());
  }
}
