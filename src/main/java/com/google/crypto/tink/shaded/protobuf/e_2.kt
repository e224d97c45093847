package com.google.crypto.tink.shaded.protobuf

// A repeated bool field.
class e_2 : z_2() {
    fun k(value: Boolean) {
        add(value)
    }
}
