package com.google.crypto.tink.shaded.protobuf

import java.nio.charset.Charset

// The charset of protobuf strings.
object Internal {
    @JvmField
    val UTF_8: Charset = Charsets.UTF_8
}
