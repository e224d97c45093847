package collections;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Iterable helpers, handed on to Kotlin's standard library. */
public final class IterableHelpers {
  private IterableHelpers() {}

  /**
   * Kotlin's joinToString. Each set bit of mask takes that parameter's default instead of the
   * value passed: 1 separator (", "), 2 prefix (""), 4 postfix (""), 32 transform (none); bits 8
   * and 16 stand for limit and truncated, which always keep their defaults (no limit, "...").
   */
  public static <T> String joinToString(
    Iterable<T> iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
    Function1<? super T, ? extends CharSequence> transform, int mask) {
    return CollectionsKt.joinToString(iterable,
      (mask & 1) != 0 ? ", " : separator,
      (mask & 2) != 0 ? "" : prefix,
      (mask & 4) != 0 ? "" : postfix,
      -1, "...",
      (mask & 32) != 0 ? null : transform);
  }
}
