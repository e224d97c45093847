package com.google.crypto.tink.shaded.protobuf

import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException

// Checks and decodes UTF-8 with a decoder that reports malformed input instead of replacing it.
class Utf8Processor {
    // 0 when the bytes from..to are well-formed UTF-8, -1 when not.
    fun partialIsValidUtf8(data: ByteArray, from: Int, to: Int): Int =
        try {
            decode(data, from, to - from)
            0
        } catch (e: CharacterCodingException) {
            -1
        }

    fun decodeUtf8(data: ByteArray, pos: Int, length: Int): String =
        try {
            decode(data, pos, length)
        } catch (e: CharacterCodingException) {
            throw InvalidProtocolBufferException.invalidUtf8()
        }

    private fun decode(data: ByteArray, pos: Int, length: Int): String =
        Internal.UTF_8.newDecoder().decode(ByteBuffer.wrap(data, pos, length)).toString()

    companion object {
        @JvmField
        val INSTANCE = Utf8Processor()
    }
}
