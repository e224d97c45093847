package collectionutils

/** Array helpers. */
object ArrayOps {
    /** A fixed-size list view of array. */
    fun <T> asList(array: Array<out T>): List<T> = array.asList()
}
