package http;

import stream.BufferedInput;

/**
 * A response body. When kind is 0, contentType holds a parsed ContentType; otherwise it holds the
 * raw Content-Type header text, or null when there was none.
 */
public class ResponseContent {
  public final int kind;
  public final Object contentType;
  private final BufferedInput source;

  public ResponseContent(int kind, Object contentType, BufferedInput source) {
    this.kind = kind;
    this.contentType = contentType;
    this.source = source;
  }

  public BufferedInput source() {
    return source;
  }
}
