package com.google.crypto.tink.shaded.protobuf

// An immutable byte string, equal to another with the same bytes.
class ByteString private constructor(private val bytes: ByteArray) {
    override fun equals(other: Any?): Boolean = other is ByteString && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()

    companion object {
        @JvmField
        val EMPTY = ByteString(ByteArray(0))

        // A copy of length bytes of data from pos.
        @JvmStatic
        fun copyFrom(data: ByteArray, pos: Int, length: Int) = ByteString(data.copyOfRange(pos, pos + length))
    }
}
