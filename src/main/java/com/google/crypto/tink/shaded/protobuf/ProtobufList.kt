package com.google.crypto.tink.shaded.protobuf

// A repeated field's values in the order read.
open class ProtobufList : ArrayList<Any?>()
