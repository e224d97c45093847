package com.google.crypto.tink.shaded.protobuf

// The registers a wire reader fills: a takes an Int result, b a Long, c an object.
class d_2 {
    var a: Int = 0
    var b: Long = 0L
    var c: Any? = null
}
