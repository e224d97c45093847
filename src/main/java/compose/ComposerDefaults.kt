package compose

object ComposerDefaults {
    /** What rememberedValue gives for a slot that holds nothing yet. */
    @JvmField
    val EMPTY: Any = Any()
}
