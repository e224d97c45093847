package com.google.crypto.tink.shaded.protobuf

// A repeated double field.
class m : z_2() {
    fun k(value: Double) {
        add(value)
    }
}
