package com.google.crypto.tink.shaded.protobuf

// A repeated int field.
class IntArrayList : ProtobufList() {
    fun addInt(value: Int) {
        add(value)
    }
}
