package compose

/** Maps an enum ordinal to the branch index a when switches on. */
object EnumIndex {
    // The ordinals of the three known modes, in branch order.
    private val BRANCHES = intArrayOf(0, 1, 2)

    /** The branch index for the ordinal, or -1 for an ordinal no branch knows. */
    @JvmStatic
    fun indexOf(ordinal: Int): Int = BRANCHES.indexOf(ordinal)
}
