package com.google.crypto.tink.shaded.protobuf

// An immutable byte string, equal to another with the same bytes.
class i_2 private constructor(private val bytes: ByteArray) {
    override fun equals(other: Any?): Boolean = other is i_2 && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()

    companion object {
        @JvmField
        val j = i_2(ByteArray(0))

        // A copy of length bytes of data from pos.
        @JvmStatic
        fun k(data: ByteArray, pos: Int, length: Int) = i_2(data.copyOfRange(pos, pos + length))
    }
}
