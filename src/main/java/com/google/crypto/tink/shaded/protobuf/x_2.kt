package com.google.crypto.tink.shaded.protobuf

// A repeated int field.
class x_2 : z_2() {
    fun k(value: Int) {
        add(value)
    }
}
