package com.google.crypto.tink.shaded.protobuf

import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException

// Checks and decodes UTF-8 with a decoder that reports malformed input instead of replacing it.
class r0_2 {
    // 0 when the bytes from..to are well-formed UTF-8, -1 when not.
    fun J(data: ByteArray, from: Int, to: Int): Int =
        try {
            decode(data, from, to - from)
            0
        } catch (e: CharacterCodingException) {
            -1
        }

    fun l(data: ByteArray, pos: Int, length: Int): String =
        try {
            decode(data, pos, length)
        } catch (e: CharacterCodingException) {
            throw C_2.b()
        }

    private fun decode(data: ByteArray, pos: Int, length: Int): String =
        A_2.a.newDecoder().decode(ByteBuffer.wrap(data, pos, length)).toString()

    companion object {
        @JvmField
        val a = r0_2()
    }
}
