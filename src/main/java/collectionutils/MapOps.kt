package collectionutils

import core.ValuePair

/** Map helpers. */
object MapOps {
    /**
     * A HashMap capacity that holds expectedSize entries without rehashing at the 0.75 load
     * factor, so 3 gives 5.
     */
    fun mapCapacity(expectedSize: Int): Int = (expectedSize / 0.75f).toInt() + 1

    /** A new map with the entries of map, in order, then pair.first mapped to pair.second. */
    fun plus(map: Map<*, *>, pair: ValuePair): Map<Any?, Any?> {
        val result = LinkedHashMap<Any?, Any?>(map)
        result[pair.first] = pair.second
        return result
    }
}
