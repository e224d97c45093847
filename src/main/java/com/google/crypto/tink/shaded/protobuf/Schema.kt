package com.google.crypto.tink.shaded.protobuf

// A message schema: makes, freezes and reads messages of one type.
interface Schema {
    fun newInstance(): Any?

    fun makeImmutable(message: Any?)

    // Reads the fields between pos and end into message.
    fun mergeFrom(message: Any?, data: ByteArray, pos: Int, end: Int, registers: Registers)
}
