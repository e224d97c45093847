package http;

/** The bytes a request sends. */
public class Body {
  public final byte[] bytes;

  public Body(byte[] bytes) {
    this.bytes = bytes;
  }
}
