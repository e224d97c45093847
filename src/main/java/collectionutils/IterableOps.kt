package collectionutils

import functions.Func1

/** Iterable helpers that hand on to Kotlin's standard library. */
object IterableOps {
    @JvmStatic
    fun sortedWith(iterable: Iterable<*>, comparator: Comparator<Any?>): List<Any?> = iterable.sortedWith(comparator)

    @JvmStatic
    fun distinct(iterable: Iterable<*>): List<Any?> = iterable.distinct()

    /**
     * joinToString with separator; bits 1, 2 and 5 of defaults take the standard default ("", "",
     * no transform) for prefix, postfix and transform.
     */
    @JvmStatic
    fun joinToString(
        iterable: Iterable<*>,
        separator: CharSequence,
        prefix: CharSequence?,
        postfix: CharSequence?,
        transform: Func1?,
        defaults: Int,
    ): String {
        val toText = if ((defaults and 32) != 0 || transform == null) null
            else { element: Any? -> transform.invoke(element) as CharSequence }
        return iterable.joinToString(
            separator,
            if ((defaults and 2) != 0) "" else prefix!!,
            if ((defaults and 4) != 0) "" else postfix!!,
            transform = toText,
        )
    }
}
