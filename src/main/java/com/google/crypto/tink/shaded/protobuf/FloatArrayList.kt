package com.google.crypto.tink.shaded.protobuf

// A repeated float field.
class FloatArrayList : ProtobufList() {
    fun addFloat(value: Float) {
        add(value)
    }
}
