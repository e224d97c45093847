/*
 * Runs SecureStorageHelper.get2 and postJson against a local HttpServer and checks both what the
 * server received and the HttpResponse. The handler records each request's method, path, headers
 * and body into fields that the tests read after the call. It answers by path from replies, where
 * an array holds status, Content-Type or null, body and an optional Location. A path not in
 * replies gets 200 "ok". Each test gets a new server.
 */
package http;

import static java.nio.charset.StandardCharsets.*;
import static org.junit.Assert.*;

import app.glance.widget.GlanceUtils;
import app.secure.SecureStorageHelper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import errors.CaptchaException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import net.HttpResponse;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
  private HttpServer server;
  private String base;
  private final Map<String, Object[]> replies = new HashMap<>();
  private String method;
  private String path;
  private Headers sent;
  private byte[] received;

  @Before public void start() throws IOException {
    // Port 0 lets the system pick a free port, and base uses the port actually bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      method = ex.getRequestMethod();
      path = ex.getRequestURI().getPath();
      sent = ex.getRequestHeaders();
      received = ex.getRequestBody().readAllBytes();
      // Half a second outlasts the 100 ms call timeout set in callTimeoutEndsTheCall.
      if (path.equals("/slow")) LockSupport.parkNanos(500_000_000L);
      Object[] reply = replies.getOrDefault(path, new Object[] {200, null, "ok".getBytes()});
      if (reply[1] != null) ex.getResponseHeaders().add("Content-Type", (String) reply[1]);
      if (reply.length > 3) ex.getResponseHeaders().add("Location", (String) reply[3]);
      // The server's Headers normalizes name case, so both values go out under one name.
      ex.getResponseHeaders().add("X-Multi", "a");
      ex.getResponseHeaders().add("x-multi", "b");
      byte[] body = (byte[]) reply[2];
      ex.sendResponseHeaders((Integer) reply[0], body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After public void stop() {
    server.stop(0);
  }

  private SecureStorageHelper helper() {
    HashMap<String, String> cookies = new HashMap<>();
    cookies.put("youtube_restricted_mode_key", "PREF=f2=8000000; a=1");
    cookies.put("recaptcha_cookies", "a=1;  b=2");
    return new SecureStorageHelper(cookies, new HttpClient());
  }

  @Test public void getSendsHeadersAndDecodesBody() throws Exception {
    // The charset parameter is matched regardless of case, after an unrelated parameter; in
    // ISO-8859-1 café is four bytes, so reading it as UTF-8 would lose the é.
    replies.put("/latin", new Object[] {200, "text/plain; q=1; CHARSET=ISO-8859-1", "café".getBytes(ISO_8859_1)});
    Map<String, List<String>> headers = new LinkedHashMap<>();
    headers.put("User-Agent", Arrays.asList("one", "two"));
    headers.put("X-One", List.of("1"));
    String url = base + "/latin?u=youtube.com";
    HttpResponse r = helper().get2(url, headers, null);
    assertEquals("GET", method);
    assertEquals(List.of("one", "two"), sent.get("User-Agent"));
    assertEquals(List.of("1"), sent.get("X-One"));
    List<String> cookie = sent.get("Cookie");
    assertEquals(1, cookie.size());
    // Both cookie entries end up in one header; comparing as a set ignores order and any repeat of
    // a=1.
    assertEquals(Set.of("PREF=f2=8000000", "a=1", "b=2"), new HashSet<>(Arrays.asList(cookie.get(0).split("; "))));
    assertEquals(200, r.code);
    assertEquals("OK", r.status);
    assertEquals("café", r.body);
    assertEquals(url, r.url);
    // Names come back lower-cased, and the two values stay in order.
    assertTrue(new ArrayList<>(r.headers.keySet()).contains("x-multi"));
    assertEquals(List.of("a", "b"), r.headers.get("x-multi"));
  }

  @Test public void defaultsAndCookieRule() throws Exception {
    // Without youtube.com in the URL only the reCaptcha cookies go; a request with no caller
    // headers keeps the default User-Agent.
    helper().get2(base + "/plain", null, null);
    // Only the length is compared: the double space in the second entry must come out as one.
    assertEquals("a=1; b=2".length(), sent.getFirst("Cookie").length());
    assertTrue(sent.getFirst("User-Agent").startsWith("Mozilla/5.0"));
  }

  @Test public void charsetChoice() throws Exception {
    // The FE FF byte-order mark outranks the declared ISO-8859-1, so the rest is read as UTF-16BE:
    // 0 'h' and 0 0xE9 give hé.
    byte[] bom = {(byte) 0xFE, (byte) 0xFF, 0, 'h', 0, (byte) 0xE9};
    replies.put("/bom", new Object[] {200, "text/plain; charset=ISO-8859-1", bom});
    assertEquals("hé", helper().get2(base + "/bom", null, null).body);
    // An unknown charset or an unparsable type falls back to UTF-8.
    replies.put("/odd", new Object[] {200, "text/plain; charset=nope", "é".getBytes(UTF_8)});
    assertEquals("é", helper().get2(base + "/odd", null, null).body);
    replies.put("/bad", new Object[] {200, "garbage", "é".getBytes(UTF_8)});
    assertEquals("é", helper().get2(base + "/bad", null, null).body);
  }

  @Test public void wsBecomesHttp() throws Exception {
    // base starts with http, so this asks for a ws URL to the same server; the request still
    // arrives, and url reports the http form.
    HttpResponse r = helper().get2("ws" + base.substring(4) + "/socket", null, null);
    assertEquals("/socket", path);
    assertEquals(base + "/socket", r.url);
  }

  @Test public void tooManyRequestsIsCaptcha() {
    replies.put("/limited", new Object[] {429, null, "slow".getBytes()});
    assertThrows(CaptchaException.class, () -> helper().get2(base + "/limited", null, null));
  }

  @Test public void callTimeoutEndsTheCall() {
    HttpClient client = new HttpClient();
    client.callTimeoutMillis = 100;
    SecureStorageHelper h = new SecureStorageHelper(new HashMap<>(), client);
    UncheckedIOException e =
      assertThrows(UncheckedIOException.class, () -> h.get2(base + "/slow", null, null));
    assertTrue(e.getCause() instanceof SocketTimeoutException);
    // The failed call must also leave the dispatcher's running list.
    assertTrue(client.dispatcher.runningSyncCalls.isEmpty());
  }

  @Test public void rejectsBadInput() {
    Map<String, List<String>> headers = Map.of("X-Bad", List.of("a\nb"));
    assertThrows(IllegalArgumentException.class, () -> helper().get2(base + "/", headers, null));
    assertThrows(IllegalArgumentException.class, () -> helper().get2("ftp://127.0.0.1/", null, null));
  }

  @Test public void postJsonSendsBody() throws Exception {
    byte[] json = "{\"a\":1}".getBytes(UTF_8);
    HttpResponse r = helper().postJson(base + "/post", Map.of("X-One", List.of("1")), json, null);
    assertEquals("POST", method);
    assertArrayEquals(json, received);
    assertEquals(List.of("application/json"), sent.get("Content-Type"));
    assertEquals("1", sent.getFirst("X-One"));
    assertEquals("ok", r.body);
  }

  @Test public void redirectsGiveTheFinalUrl() throws Exception {
    // Both paths answer 302 with a relative Location, and /moved falls back to the default 200.
    replies.put("/old", new Object[] {302, null, new byte[0], "/moved"});
    replies.put("/form", new Object[] {302, null, new byte[0], "/moved"});
    assertEquals(base + "/moved", helper().get2(base + "/old", null, null).url);
    // The POST is followed too, and path holds the last request, the one to /moved.
    HttpResponse r = helper().postJson(base + "/form", null, "{}".getBytes(UTF_8), null);
    assertEquals("/moved", path);
    assertEquals(base + "/moved", r.url);
  }

  @Test public void parseProtocol() throws IOException {
    // The names are in HttpProtocol.values() order, so index i pairs each name with its constant.
    String[] names = {"http/1.0", "http/1.1", "h2_prior_knowledge", "h2", "spdy/3.1", "quic"};
    for (int i = 0; i < names.length; i++) {
      assertEquals(HttpProtocol.values()[i], GlanceUtils.parseProtocol(names[i]));
    }
    // Matching is case-sensitive, so upper-case HTTP/1.1 is rejected.
    assertThrows(IOException.class, () -> GlanceUtils.parseProtocol("HTTP/1.1"));
  }
}
