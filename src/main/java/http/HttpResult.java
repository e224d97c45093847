package http;

import outgoing.BuiltRequest;

/** A response received for request; body is null when the response carries none. */
public class HttpResult {
  public final int code;
  public final String message;
  public final HeaderList headers;
  public final ResponseContent body;
  public final BuiltRequest request;

  public HttpResult(
    int code, String message, HeaderList headers, ResponseContent body, BuiltRequest request) {
    this.code = code;
    this.message = message;
    this.headers = headers;
    this.body = body;
    this.request = request;
  }

  /** Closes the body, which releases the connection. */
  public void close() {
    if (body != null) body.source().close();
  }
}
