package com.google.crypto.tink.shaded.protobuf

// A schema that can also read a group-encoded message.
interface T_2 : c0_2 {
    // Reads fields into message until the endGroup tag and returns the position after that tag.
    fun J(message: Any?, data: ByteArray, pos: Int, limit: Int, endGroup: Int, registers: d_2): Int
}
