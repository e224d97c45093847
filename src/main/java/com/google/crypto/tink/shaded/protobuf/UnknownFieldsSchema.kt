/*
 * Both readers loop the same way. GlanceUtils.parseVarint32 leaves the tag in registers.int1 and
 * returns the position after it, then GlanceUtils.parseUnknownField takes that tag and the
 * message's UnknownFieldSetLite and returns the position where the field ends. mergeFrom reads up
 * to end, and parseMessage stops at the end-group tag.
 */
package com.google.crypto.tink.shaded.protobuf

import app.glance.widget.GlanceUtils

// The schema of a message with no declared fields: every field read is kept in its UnknownFieldSetLite.
class UnknownFieldsSchema : MessageSchema {
    override fun newInstance(): Any? = UnknownFieldSetLite.newInstance()

    override fun makeImmutable(message: Any?) {
        (message as UnknownFieldSetLite).makeImmutable()
    }

    override fun mergeFrom(message: Any?, data: ByteArray, pos: Int, end: Int, registers: Registers) {
        var position = pos
        while (position < end) {
            position = GlanceUtils.parseVarint32(data, position, registers)
            position =
                GlanceUtils.parseUnknownField(registers.int1, data, position, end, message as UnknownFieldSetLite, registers)
        }
        // The loop stops once position reaches or passes end, so a last field that runs past end
        // leaves position beyond it, and that is reported as truncated input.
        if (position != end) {
            throw InvalidProtocolBufferException.truncatedMessage()
        }
    }

    override fun parseMessage(
        message: Any?, data: ByteArray, pos: Int, limit: Int, endGroup: Int, registers: Registers,
    ): Int {
        var position = pos
        while (position < limit) {
            position = GlanceUtils.parseVarint32(data, position, registers)
            if (registers.int1 == endGroup) {
                return position
            }
            position =
                GlanceUtils.parseUnknownField(registers.int1, data, position, limit, message as UnknownFieldSetLite, registers)
        }
        throw InvalidProtocolBufferException.parseFailure()
    }
}
