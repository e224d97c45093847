package work;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** List factories, handed on to Kotlin's standard library. */
public final class Lists {
  private Lists() {}

  /** An immutable list of the one element. */
  public static <T> List<T> singletonListOf(T element) {
    return CollectionsKt.listOf(element);
  }
}
