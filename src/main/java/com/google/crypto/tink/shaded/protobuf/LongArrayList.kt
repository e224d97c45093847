package com.google.crypto.tink.shaded.protobuf

// A repeated long field.
class LongArrayList : ProtobufList() {
    fun addLong(value: Long) {
        add(value)
    }
}
