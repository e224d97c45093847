package immutable

/** An immutable map. Only the empty one is needed: EMPTY. */
class PersistentMap private constructor() : AbstractMap<Any?, Any?>() {
    override val entries: Set<Map.Entry<Any?, Any?>> = emptySet()

    companion object {
        @JvmField
        val EMPTY = PersistentMap()
    }
}
