package com.google.crypto.tink.shaded.protobuf

// A repeated bool field.
class BooleanArrayList : ProtobufList() {
    fun addBoolean(value: Boolean) {
        add(value)
    }
}
