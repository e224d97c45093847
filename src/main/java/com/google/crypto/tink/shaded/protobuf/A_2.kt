package com.google.crypto.tink.shaded.protobuf

import java.nio.charset.Charset

// The charset of protobuf strings.
object A_2 {
    @JvmField
    val a: Charset = Charsets.UTF_8
}
