package com.google.crypto.tink.shaded.protobuf

// A repeated double field.
class DoubleArrayList : ProtobufList() {
    fun addDouble(value: Double) {
        add(value)
    }
}
