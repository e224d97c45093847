package units

/** A dp size: the width's float bits in the high 32 bits of packedValue, the height's in the low. */
data class PackedSize(val packedValue: Long) {
    companion object {
        @JvmStatic
        fun widthOf(packedValue: Long): Float = Float.fromBits((packedValue shr 32).toInt())

        @JvmStatic
        fun heightOf(packedValue: Long): Float = Float.fromBits(packedValue.toInt())
    }
}
