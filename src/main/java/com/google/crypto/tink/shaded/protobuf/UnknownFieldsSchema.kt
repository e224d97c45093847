package com.google.crypto.tink.shaded.protobuf

import app.glance.widget.GlanceUtils

// The schema of a message with no declared fields: every field read is kept in its UnknownFieldSetLite.
class UnknownFieldsSchema : MessageSchema {
    override fun newInstance(): Any? = UnknownFieldSetLite.newInstance()

    override fun makeImmutable(message: Any?) {
        (message as UnknownFieldSetLite).makeImmutable()
    }

    override fun mergeFrom(message: Any?, data: ByteArray, pos: Int, end: Int, registers: Registers) {
        var p = pos
        while (p < end) {
            p = GlanceUtils.parseVarint32(data, p, registers)
            p = GlanceUtils.parseUnknownField(registers.int1, data, p, end, message as UnknownFieldSetLite, registers)
        }
        if (p != end) {
            throw InvalidProtocolBufferException.truncatedMessage()
        }
    }

    override fun parseMessage(message: Any?, data: ByteArray, pos: Int, limit: Int, endGroup: Int, registers: Registers): Int {
        var p = pos
        while (p < limit) {
            p = GlanceUtils.parseVarint32(data, p, registers)
            if (registers.int1 == endGroup) {
                return p
            }
            p = GlanceUtils.parseUnknownField(registers.int1, data, p, limit, message as UnknownFieldSetLite, registers)
        }
        throw InvalidProtocolBufferException.parseFailure()
    }
}
