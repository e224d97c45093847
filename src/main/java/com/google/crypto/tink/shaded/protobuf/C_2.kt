package com.google.crypto.tink.shaded.protobuf

import java.io.IOException

// The error for wire data that cannot be decoded.
class C_2(message: String) : IOException(message) {
    companion object {
        @JvmStatic
        fun a() = C_2("Protocol message contained an invalid tag or wire type.")

        @JvmStatic
        fun b() = C_2("Protocol message had invalid UTF-8.")

        @JvmStatic
        fun e() = C_2("A length-delimited field had a negative length.")

        @JvmStatic
        fun f() = C_2("A group did not end with its end-group tag.")

        @JvmStatic
        fun g() = C_2("The input ended in the middle of a field, or a length was wrong.")
    }
}
