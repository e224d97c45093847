package collections;

import java.util.List;
import kotlin.collections.ArraysKt;

/** Array helpers, handed on to Kotlin's standard library. */
public final class ArrayHelpers {
  private ArrayHelpers() {}

  /** A fixed-size list view of array. */
  public static <T> List<T> asList(T[] array) {
    return ArraysKt.asList(array);
  }
}
