package com.google.crypto.tink.shaded.protobuf

// The unknown fields of a message, as tags and values in the order read.
class UnknownFieldSetLite private constructor() {
    val tags = ArrayList<Int>()
    val values = ArrayList<Any>()
    var isMutable = true
        private set

    fun storeField(tag: Int, value: Any) {
        if (!isMutable) {
            throw UnsupportedOperationException()
        }
        tags.add(tag)
        values.add(value)
    }

    fun makeImmutable() {
        isMutable = false
    }

    companion object {
        @JvmStatic
        fun newInstance() = UnknownFieldSetLite()
    }
}
