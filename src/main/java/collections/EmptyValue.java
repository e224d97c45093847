package collections;

/** The single empty value, stored where a field must hold something but carries no data. */
public final class EmptyValue {
  public static final EmptyValue INSTANCE = new EmptyValue();

  private EmptyValue() {}
}
