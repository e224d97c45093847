package http;

/** Factories for request bodies. */
public final class Bodies {
  private Bodies() {}

  public static Body fromBytes(byte[] bytes) {
    return new Body(bytes);
  }
}
