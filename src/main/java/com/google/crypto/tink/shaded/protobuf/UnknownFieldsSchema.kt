package com.google.crypto.tink.shaded.protobuf

import app.glance.widget.GlanceUtils

// The schema of a message with no declared fields: every field read is kept in its f0_2.
class UnknownFieldsSchema : T_2 {
    override fun c(): Any? = f0_2.c()

    override fun a(message: Any?) {
        (message as f0_2).makeImmutable()
    }

    override fun f(message: Any?, data: ByteArray, pos: Int, end: Int, registers: d_2) {
        var p = pos
        while (p < end) {
            p = GlanceUtils.parseVarint32(data, p, registers)
            p = GlanceUtils.parseUnknownField(registers.a, data, p, end, message as f0_2, registers)
        }
        if (p != end) {
            throw C_2.g()
        }
    }

    override fun J(message: Any?, data: ByteArray, pos: Int, limit: Int, endGroup: Int, registers: d_2): Int {
        var p = pos
        while (p < limit) {
            p = GlanceUtils.parseVarint32(data, p, registers)
            if (registers.a == endGroup) {
                return p
            }
            p = GlanceUtils.parseUnknownField(registers.a, data, p, limit, message as f0_2, registers)
        }
        throw C_2.f()
    }
}
