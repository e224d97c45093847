package com.google.crypto.tink.shaded.protobuf

// A schema that can also read a group-encoded message.
interface MessageSchema : Schema {
    // Reads fields into message until the endGroup tag and returns the position after that tag.
    fun parseMessage(message: Any?, data: ByteArray, pos: Int, limit: Int, endGroup: Int, registers: Registers): Int
}
