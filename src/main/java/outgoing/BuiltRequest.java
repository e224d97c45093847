package outgoing;

import http.Body;
import http.HeaderList;
import http.Url;

/** A request ready to send; body is null when nothing is sent. */
public class BuiltRequest {
  public final String method;
  public final Url url;
  public final HeaderList headers;
  public final Body body;

  public BuiltRequest(String method, Url url, HeaderList headers, Body body) {
    this.method = method;
    this.url = url;
    this.headers = headers;
    this.body = body;
  }
}
