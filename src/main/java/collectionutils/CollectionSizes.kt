package collectionutils

object CollectionSizes {
    /** The size of a collection, or default for an iterable of unknown size. */
    @JvmStatic
    fun sizeOrDefault(iterable: Iterable<*>, default: Int): Int = if (iterable is Collection<*>) iterable.size else default
}
