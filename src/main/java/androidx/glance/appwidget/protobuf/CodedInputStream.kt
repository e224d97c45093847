package androidx.glance.appwidget.protobuf

// ZigZag decoding of sint32 and sint64 values: 0, 1, 2, 3 become 0, -1, 1, -2.
object CodedInputStream {
    @JvmStatic
    fun decodeZigZag32(n: Int): Int = (n ushr 1) xor -(n and 1)

    @JvmStatic
    fun decodeZigZag64(n: Long): Long = (n ushr 1) xor -(n and 1L)
}
