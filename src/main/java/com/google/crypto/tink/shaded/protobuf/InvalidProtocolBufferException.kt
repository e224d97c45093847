/*
 * Builds the IOException raised when protobuf wire data cannot be decoded. Each companion function
 * returns a new exception with a fixed message for one kind of failure, and the caller throws it.
 */
package com.google.crypto.tink.shaded.protobuf

import java.io.IOException

// The error for wire data that cannot be decoded.
class InvalidProtocolBufferException(message: String) : IOException(message) {
    companion object {
        @JvmStatic
        fun invalidTag() = InvalidProtocolBufferException("Protocol message contained an invalid tag or wire type.")

        @JvmStatic
        fun invalidUtf8() = InvalidProtocolBufferException("Protocol message had invalid UTF-8.")

        @JvmStatic
        fun negativeSize() = InvalidProtocolBufferException("A length-delimited field had a negative length.")

        /**
         * UnknownFieldsSchema.parseMessage throws this when the input runs out before the
         * end-group tag.
         */
        @JvmStatic
        fun parseFailure() = InvalidProtocolBufferException("A group did not end with its end-group tag.")

        @JvmStatic
        fun truncatedMessage() = InvalidProtocolBufferException("The input ended in the middle of a field, or a length was wrong.")
    }
}
