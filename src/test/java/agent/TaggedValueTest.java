/*
 * Checks which bits each TaggedValue factory fills and which bits each getter reads, with or
 * without sign. It also checks the bytes that writeTo emits for each tag, and that an unknown tag
 * is rejected before any output.
 */
package agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * Tests packing, reading and writing tagged values through {@link TaggedValue}.
 */
public class TaggedValueTest {

    @Test
    public void factoriesPackTagAndPayload() {
        assertEquals(0x42123456, new TaggedValue(0x42123456).getPacked());
        // The tag 0x42 fills the top byte, and the payload is shifted into the middle sixteen
        // bits.
        assertEquals(0x42123400, TaggedValue.packTagged(0x1234).getPacked());
        // A payload above 0xFFFF is kept out of the tag byte.
        assertEquals(0x10234500, TaggedValue.packTag16(0x12345).getPacked());
        // Tag 0x16 is placed with its one-byte payload in bits 16 to 23.
        assertEquals(0x16070000, TaggedValue.packTag22(7).getPacked());
        assertEquals(0x17123400, TaggedValue.packTag23(0x1234).getPacked());
        assertEquals(0x4B010203, TaggedValue.pack2(0x4B, 0x010203).getPacked());
        // The second argument lands in bits 16 to 23 and the low byte stays zero.
        assertEquals(0x01020000, TaggedValue.pack2Shifted(1, 2).getPacked());
        assertEquals(0x43121300, TaggedValue.pack3(0x43, 0x12, 0x13).getPacked());
        // The raw argument becomes the top byte.
        assertEquals(0x14000000, TaggedValue.fromRaw(0x14).getPacked());
    }

    @Test
    public void gettersReadFieldsBack() {
        TaggedValue v = new TaggedValue(0x42123456);
        assertEquals(0x42, v.getTopByte());
        assertEquals(0x12, v.getHighByte());
        assertEquals(0x12, v.getByte2());
        assertEquals(0x34, v.getByte1());
        assertEquals(0x1234, v.getMiddleShort());
        // Despite its name, getSecondByte returns the same sixteen middle bits as getMiddleShort.
        assertEquals(0x1234, v.getSecondByte());
        assertEquals(0x1234, v.getShortValue());
        assertEquals(0x56, v.getLowByte());
    }

    @Test
    public void shortValueIsSignedAndTopByteUnsigned() {
        TaggedValue v = new TaggedValue(0x80800000);
        // The middle bits 0x8000 read as a signed short give -32768. getMiddleShort and getTopByte
        // do not sign-extend, so they give 0x8000 and 0x80.
        assertEquals(-32768, v.getShortValue());
        assertEquals(0x8000, v.getMiddleShort());
        assertEquals(0x80, v.getTopByte());
    }

    @Test
    public void writeToWritesEachLayout() {
        ByteWriter out = new ByteWriter();
        TaggedValue.writeTo(TaggedValue.packTag22(7).getPacked(), out);
        TaggedValue.writeTo(TaggedValue.packTag16(0x12345).getPacked(), out);
        TaggedValue.writeTo(TaggedValue.fromRaw(0x14).getPacked(), out);
        TaggedValue.writeTo(TaggedValue.pack2(0x4B, 0x010203).getPacked(), out);
        // Tag 0x16 writes two bytes, 0x10 writes three, 0x14 writes only its tag and 0x4B writes
        // all four, in call order.
        byte[] expected = {0x16, 0x07, 0x10, 0x23, 0x45, 0x14, 0x4B, 0x01, 0x02, 0x03};
        assertArrayEquals(expected, out.toByteArray());
    }

    @Test
    public void writeToRejectsTagWithoutLayout() {
        ByteWriter out = new ByteWriter();
        assertThrows(IllegalArgumentException.class, () -> TaggedValue.writeTo(0x40000000, out));
        // The exception comes before any byte is written, so the writer stays empty.
        assertEquals(0, out.toByteArray().length);
    }
}
