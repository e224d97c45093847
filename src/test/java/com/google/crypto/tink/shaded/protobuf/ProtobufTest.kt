/*
 * Feeds hand-built protobuf wire bytes to the static parse methods reached through G and checks
 * two things: the offset each one returns and the value it leaves in r. Each call returns the
 * position just past what it consumed, so many expected numbers are byte counts. The value comes
 * back in r.int1, r.long1 or r.object1. The last test lists inputs that must raise
 * InvalidProtocolBufferException.
 */
package com.google.crypto.tink.shaded.protobuf

import app.glance.widget.GlanceUtils as G
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class ProtobufTest {
    private val r = Registers()
    private val schema = UnknownFieldsSchema()

    /**
     * Lets bytes above 127, such as 0xAC, be written as plain ints; toByte keeps the low eight
     * bits.
     */
    private fun b(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private fun fails(block: () -> Unit) {
        assertThrows(InvalidProtocolBufferException::class.java) { block() }
    }

    @Test
    fun readsVarintsAndFixedValues() {
        assertEquals(1, G.parseVarint32(b(5), 0, r))
        assertEquals(5, r.int1)
        // 0xAC gives 44 in its low seven bits and sets the continuation bit; 0x02 adds 2 shifted
        // by seven (256), so 300 is read from two bytes.
        assertEquals(2, G.parseVarint32(b(0xAC, 0x02), 0, r))
        assertEquals(300, r.int1)
        // A ten-byte -1: bits past 32 are dropped and the extra bytes skipped.
        assertEquals(10, G.parseVarint32(b(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 1), 0, r))
        assertEquals(-1, r.int1)
        assertEquals(2, G.parseVarint64(b(0x96, 0x01), 0, r))
        assertEquals(150L, r.long1)
        // Fixed values are little-endian: 0x80000201 as a signed Int is Int.MIN_VALUE plus 0x201,
        // which is 513.
        assertEquals(Int.MIN_VALUE + 513, G.readFixed32(b(1, 2, 0, 0x80), 0))
        assertEquals(-2L, G.readFixed64(b(0xFE, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF), 0))
    }

    @Test
    fun readsPackedAndRepeatedNumbers() {
        val packed = IntArrayList()
        // The leading 3 is the packed length, the three bytes after it hold varints 1 and 300, and
        // 4 is the offset past them.
        assertEquals(4, G.parsePackedUint32s(b(3, 1, 0xAC, 0x02), 0, packed, r))
        assertEquals(listOf(1, 300), packed)
        val zigzag = LongArrayList()
        // Zigzag maps 1 to -1, 2 to 1 and 3 to -2.
        G.parsePackedSint64s(b(3, 1, 2, 3), 0, zigzag, r)
        assertEquals(listOf(-1L, 1L, -2L), zigzag)
        // The reader stops before tag 0x10 and leaves it for the caller.
        val repeated = IntArrayList()
        // The first value, 3 (zigzag -2), is read with no tag before it; each later value must
        // follow tag 8.
        assertEquals(3, G.parseRepeatedSint32(8, b(3, 8, 4, 0x10, 6), 0, 5, repeated, r))
        assertEquals(listOf(-2, 2), repeated)
    }

    @Test
    fun readsStringsAndBytes() {
        assertEquals(1, G.parseString(b(0), 0, r))
        assertEquals("", r.object1)
        assertEquals(3, G.parseUtf8String(b(2, 0x68, 0x69), 0, r))
        assertEquals("hi", r.object1)
        // Unchecked strings replace bad bytes instead of throwing.
        G.parseString(b(1, 0xFF), 0, r)
        assertEquals("\uFFFD", r.object1)
        G.parseBytes(b(2, 7, 9), 0, r)
        assertEquals(ByteString.copyFrom(b(7, 9), 0, 2), r.object1)
    }

    @Test
    fun readsUnknownFieldsThroughLengthPrefixedMessage() {
        // After the length prefix of 27: field 1 varint 150, field 2 fixed64, field 3 with two
        // bytes, empty field 4, a field-5 group holding field 6 varint 7, and field 7 fixed32 513.
        val data = b(
            27, 0x08, 0x96, 0x01, 0x11, 1, 0, 0, 0, 0, 0, 0, 0x80, 0x1A, 2, 0x61, 0x62, 0x22, 0,
            0x2B, 0x30, 7, 0x2C, 0x3D, 1, 2, 0, 0,
        )
        val msg = schema.newInstance() as UnknownFieldSetLite
        assertEquals(28, G.parseLengthPrefixedMessage(msg, schema, data, 0, data.size, r))
        // Tags are kept whole, wire type included, and the group's end tag 0x2C is not recorded.
        assertEquals(listOf(8, 0x11, 0x1A, 0x22, 0x2B, 0x3D), msg.tags)
        val group = msg.values[4] as UnknownFieldSetLite
        assertEquals(listOf(0x30), group.tags)
        // Varints and fixed64 come back as Long, fixed32 as Int, and length-delimited fields as
        // ByteString.
        assertEquals(
            listOf(150L, Long.MIN_VALUE + 1, ByteString.copyFrom(b(0x61, 0x62), 0, 2), ByteString.EMPTY, group, 513),
            msg.values,
        )
        assertEquals(listOf<Any>(7L), group.values)
    }

    @Test
    fun readsRepeatedGroupMessages() {
        val list = ProtobufList()
        val data = b(0x08, 1, 0x0C, 0x0B, 0x08, 2, 0x0C, 0x10, 5)
        // Parsing starts inside the first group, as if 0x0B were already read. Each 0x0C ends a
        // group and 0x0B starts the next; the other tag, 0x10 at offset 7, stops the loop.
        assertEquals(7, G.parseRepeatedGroup(schema, 0x0B, data, 0, data.size, list, r))
        assertEquals(listOf<Any>(1L), (list[0] as UnknownFieldSetLite).values)
        assertEquals(listOf<Any>(2L), (list[1] as UnknownFieldSetLite).values)
        assertFalse((list[1] as UnknownFieldSetLite).isMutable)
    }

    @Test
    fun rejectsMalformedInput() {
        // A packed length of 3 holds no whole four-byte value.
        fails { G.parsePackedFixed32s(b(3, 1, 2, 3, 4), 0, IntArrayList(), r) }
        // This length varint reads as -1 in 32 bits.
        fails { G.parseString(b(0xFF, 0xFF, 0xFF, 0xFF, 0x0F), 0, r) }
        fails { G.parseUtf8String(b(1, 0xFF), 0, r) }
        // 0xC0 0x80 is an overlong two-byte form, which checked UTF-8 refuses.
        fails { G.parseRepeatedUtf8String(10, b(2, 0xC0, 0x80), 0, 3, ProtobufList(), r) }
        fails { G.parseBytes(b(5, 1), 0, r) }
        // The declared length of 5 runs past the limit of 3.
        fails { G.parseLengthPrefixedMessage(UnknownFieldSetLite.newInstance(), schema, b(5, 8, 1), 0, 3, r) }
        // The group starts but does not end before the limit.
        fails { G.parseUnknownField(0x2B, b(0x30, 7), 0, 2, UnknownFieldSetLite.newInstance(), r) }
        // Tag 2 names field number 0.
        fails { G.parseUnknownField(2, b(1), 0, 1, UnknownFieldSetLite.newInstance(), r) }
        // Tag 0x0F carries wire type 7.
        fails { G.parseUnknownField(0x0F, b(1), 0, 1, UnknownFieldSetLite.newInstance(), r) }
    }
}
