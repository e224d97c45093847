package com.google.crypto.tink.shaded.protobuf

// A message schema: makes, freezes and reads messages of one type.
interface c0_2 {
    fun c(): Any?

    fun a(message: Any?)

    // Reads the fields between pos and end into message.
    fun f(message: Any?, data: ByteArray, pos: Int, end: Int, registers: d_2)
}
