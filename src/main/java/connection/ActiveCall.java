package connection;

import http.HeaderList;
import http.HttpClient;
import http.HttpResult;
import http.ResponseContent;
import http.Url;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import outgoing.BuiltRequest;
import stream.BufferedInput;

/** One exchange of a request for its response, run through java.net.HttpURLConnection. */
public class ActiveCall {
  public final HttpClient client;
  public final BuiltRequest request;
  public final AtomicBoolean executed = new AtomicBoolean();
  public final Timeout timeout;
  /** Where the call was made, kept to report a response that is never closed. */
  public Object callStackTrace;

  public ActiveCall(HttpClient client, BuiltRequest request) {
    this.client = client;
    this.request = request;
    this.timeout = new Timeout(client.callTimeoutMillis);
  }

  /** The whole-call time limit; enter() starts it. */
  public static class Timeout {
    private final int limitMillis;
    private long deadlineNanos;

    Timeout(int limitMillis) {
      this.limitMillis = limitMillis;
    }

    public void enter() {
      if (limitMillis > 0) deadlineNanos = System.nanoTime() + limitMillis * 1_000_000L;
    }

    /** Milliseconds left before the deadline, 0 for no limit; InterruptedIOException once past. */
    int remainingMillis() throws InterruptedIOException {
      if (deadlineNanos == 0) return 0;
      long left = (deadlineNanos - System.nanoTime()) / 1_000_000L;
      if (left <= 0) throw new InterruptedIOException("timeout");
      return (int) left;
    }
  }

  /**
   * Sends the request and returns the response with its body left open. An I/O failure, a
   * timeout included, is thrown as UncheckedIOException.
   */
  public HttpResult executeChain() {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(request.url.text).openConnection();
      connection.setConnectTimeout(timeout.remainingMillis());
      connection.setRequestMethod(request.method);
      HeaderList headers = request.headers;
      for (int i = 0; i < headers.size(); i++) {
        connection.addRequestProperty(headers.name(i), headers.value(i));
      }
      if (request.body != null) {
        connection.setDoOutput(true);
        connection.setReadTimeout(timeout.remainingMillis());
        try (OutputStream out = connection.getOutputStream()) {
          out.write(request.body.bytes);
        }
      }
      connection.setReadTimeout(timeout.remainingMillis());
      int code = connection.getResponseCode();
      List<String> namesAndValues = new ArrayList<>();
      // Index 0 is the status line, which has no name.
      for (int i = 0; connection.getHeaderField(i) != null; i++) {
        String name = connection.getHeaderFieldKey(i);
        if (name == null) continue;
        namesAndValues.add(name);
        namesAndValues.add(connection.getHeaderField(i));
      }
      InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
      ResponseContent body = in == null ? null
        : new ResponseContent(1, connection.getContentType(), new BufferedInput(in));
      // After a redirect the response answers the request for the place redirected to, and a
      // redirected POST is sent again as a GET without its body.
      String method = connection.getRequestMethod();
      BuiltRequest answered = new BuiltRequest(method, new Url(connection.getURL().toString()),
        headers, method.equals(request.method) ? request.body : null);
      return new HttpResult(code, connection.getResponseMessage(),
        new HeaderList(namesAndValues.toArray(new String[0])), body, answered);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
