package com.google.crypto.tink.shaded.protobuf

// The registers a wire reader fills: int1 takes an Int result, long1 a Long, object1 an object.
class Registers {
    var int1: Int = 0
    var long1: Long = 0L
    var object1: Any? = null
}
