/*
 * Collects bytes in memory. Shorts and ints are built from single bytes in big-endian order, high
 * byte first.
 */
package agent;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes that {@link TaggedValue#writeTo(int, ByteWriter)} writes, most significant first.
 */
public class ByteWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void putByte(int value) {
        // ByteArrayOutputStream keeps only the low eight bits, so callers can pass shifted values
        // without masking them.
        out.write(value);
    }

    public void putShort(int value) {
        putByte(value >>> 8);
        putByte(value);
    }

    public void putByteAndShort(int b, int s) {
        putByte(b);
        putShort(s);
    }

    public void putInt(int value) {
        // For example, 0x01020304 becomes the bytes 01 02 03 04.
        putShort(value >>> 16);
        putShort(value);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
