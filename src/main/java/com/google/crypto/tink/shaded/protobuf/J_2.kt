package com.google.crypto.tink.shaded.protobuf

// A repeated long field.
class J_2 : z_2() {
    fun k(value: Long) {
        add(value)
    }
}
