package net;

import java.util.List;
import java.util.Map;

/** The downloader's result: code, status text, headers (lower-cased name to values), body, URL. */
public class HttpResponse {
  public final int code;
  public final String status;
  public final Map<String, List<String>> headers;
  public final String body;
  public final String url;

  public HttpResponse(
    int code, String status, Map<String, List<String>> headers, String body, String url) {
    this.code = code;
    this.status = status;
    this.headers = headers;
    this.body = body;
    this.url = url;
  }
}
