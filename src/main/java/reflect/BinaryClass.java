package reflect;

/** A class found by a BinaryClassFinder. */
public final class BinaryClass {
  public final Class<?> type;

  public BinaryClass(Class<?> type) {
    this.type = type;
  }
}
