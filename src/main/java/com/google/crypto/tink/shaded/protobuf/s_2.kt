package com.google.crypto.tink.shaded.protobuf

// A repeated float field.
class s_2 : z_2() {
    fun k(value: Float) {
        add(value)
    }
}
