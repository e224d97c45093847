package request;

import java.util.List;
import java.util.Map;
import options.RequestOptions;

/** A downloader request: method, URL, headers (name to list of values) and the bytes to send. */
public class HttpRequest {
  public final String httpMethod;
  public final String url;
  public final Map<String, List<String>> headers;
  public final byte[] dataToSend;
  public final RequestOptions options;

  public HttpRequest(HttpRequestBuilder builder) {
    this.httpMethod = builder.httpMethod;
    this.url = builder.url;
    this.headers = builder.headers;
    this.dataToSend = builder.dataToSend;
    this.options = builder.options;
  }
}
