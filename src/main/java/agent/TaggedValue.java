/*
 * Packs a tag into bits 24–31 of an int and payload fields into the bits below, then reads fields
 * back by masking and shifting. Static factories build the word for several payload layouts,
 * accessors pull out single bytes or 16-bit fields, and writeTo serializes a packed int through a
 * ByteWriter, choosing which bytes to write from the tag. Instances hold one final int; the only
 * shared state is the static field zero, which the catch-block fallback returns add to.
 */
package agent;

/**
 * An int that carries a tag in its top byte and a payload in the bytes below it.
 */
public class TaggedValue {

    /**
     * In writeTo, TAG_64 and TAG_65 fall to the default branch, which throws.
     */
    public static final int TAG_0 = 0x00;
    public static final int TAG_1 = 0x01;
    public static final int TAG_16 = 0x10;
    public static final int TAG_17 = 0x11;
    public static final int TAG_18 = 0x12;
    public static final int TAG_19 = 0x13;
    public static final int TAG_20 = 0x14;
    public static final int TAG_21 = 0x15;
    public static final int TAG_22 = 0x16;
    public static final int TAG_23 = 0x17;
    public static final int TAG_64 = 0x40;
    public static final int TAG_65 = 0x41;
    public static final int TAG_66 = 0x42;
    public static final int TAG_67 = 0x43;
    public static final int TAG_68 = 0x44;
    public static final int TAG_69 = 0x45;
    public static final int TAG_70 = 0x46;
    public static final int TAG_71 = 0x47;
    public static final int TAG_72 = 0x48;
    public static final int TAG_73 = 0x49;
    public static final int TAG_74 = 0x4A;
    public static final int TAG_75 = 0x4B;

    private final int packed;

    public TaggedValue(int packed) {
        try {
            this.packed = packed;
        } catch (InternalError e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }
    }

    /**
     * Holds 0 until something assigns it, so the fallback returns are offsets from whatever value
     * it holds at the time.
     */
    public static int zero;

    public int getByte1() {
        try {
            // Reads bits 8–15; 0x42123456 gives 0x34.
            return (packed & 0xFF00) >> 8;
        } catch (VirtualMachineError e) {
            e.printStackTrace();
            return zero + 12;
        }
    }

    public static TaggedValue packTagged(int byte1) {
        try {
            // byte1 is not masked, so 0x1234 gives 0x42123400, and values above 0xFFFF spill into
            // the tag byte.
            return new TaggedValue((TAG_66 << 24) | (byte1 << 8));
        } catch (InternalError e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getMiddleShort() {
        try {
            // Shift binds tighter than &, so the mask is 0xFFFF00, and the result is bits 8–23;
            // 0x42123400 gives 0x1234.
            return (packed & 0xFFFF << 8) >> 8;
        } catch (InternalError e) {
            e.printStackTrace();
            return zero + 8;
        }
    }

    public static TaggedValue pack3(int hi, int mid, int lo) {
        try {
            // Places hi, mid and lo in bits 24, 16 and 8 with bits 0–7 zero; pack3(0x10, 0x12,
            // 0x34) gives 0x10123400, and unmasked inputs wider than a byte OR into their
            // neighbours.
            return new TaggedValue((hi << 24) | (mid << 16) | (lo << 8));
        } catch (InternalError e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getTopByte() {
        try {
            // The unsigned shift plus mask keeps the result in 0–255, so 0xFF000000 gives 255
            // rather than -1.
            return (packed >>> 24) & 0xFF;
        } catch (InternalError e) {
            e.printStackTrace();
            return zero;
        }
    }

    public static TaggedValue packTag16(int val24) {
        try {
            // Only the low 16 bits survive, so 0x12345 becomes 0x10234500.
            return new TaggedValue((TAG_16 << 24) | (val24 & 0xFFFF) << 8);
        } catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getHighByte() {
        try {
            // Reads bits 16–23; 0x42123400 gives 0x12.
            return (packed & 0xFF0000) >> 16;
        } catch (VirtualMachineError e) {
            e.printStackTrace();
            return zero + 6;
        }
    }

    public int getSecondByte() {
        try {
            // Returns the unsigned 16-bit field in bits 8–23, not a single byte.
            return (packed & 0xFFFF00) >> 8;
        } catch (VirtualMachineError e) {
            e.printStackTrace();
            return zero + 9;
        }
    }

    public int getPacked() {
        return packed;
    }

    /**
     * Writes the tagged value; the tag in the top byte decides which parts are written.
     */
    public static void writeTo(int tagged, ByteWriter out) {
        // The unsigned shift yields the tag as 0–255, matching the non-negative constants.
        switch (tagged >>> 24) {
            case TAG_1:
            case TAG_0:
            case TAG_22:
                // Writes the tag and the byte below it; 0x16AB0000 writes 0x16AB.
                out.putShort(tagged >>> 16);
                break;

            case TAG_16:
            case TAG_17:
            case TAG_18:
            case TAG_23:
            case TAG_66:
            case TAG_67:
            case TAG_68:
            case TAG_69:
            case TAG_70:
                // Writes the tag, then the 16 bits at 8–23; bits 0–7 are dropped.
                out.putByteAndShort(tagged >>> 24, (tagged & 0xFFFF00) >> 8);
                break;

            case TAG_19:
            case TAG_20:
            case TAG_21:
                // Only the tag byte is written, which fits values built by fromRaw.
                out.putByte(tagged >>> 24);
                break;

            case TAG_71:
            case TAG_72:
            case TAG_73:
            case TAG_74:
            case TAG_75:
                // All four bytes go out, including bits 0–7.
                out.putInt(tagged);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static TaggedValue pack2(int hi, int lo) {
        try {
            // lo is used unshifted and unmasked, so any bits above 23 OR into the tag.
            return new TaggedValue((hi << 24) | lo);
        } catch (InternalError e) {
            e.printStackTrace();
            return null;

        }
    }

    public static TaggedValue packTag23(int data) {
        try {
            return new TaggedValue((TAG_23 << 24) | (data << 8));
        } catch (VirtualMachineError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static TaggedValue pack2Shifted(int hi, int lo) {
        try {
            // This layout matches the TAG_0/TAG_1/TAG_22 branch of writeTo, which writes the top
            // 16 bits.
            return new TaggedValue((hi << 24) | (lo << 16));
        } catch (InternalError e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getLowByte() {
        try {
            return packed & 0xFF;
        } catch (InternalError e) {
            e.printStackTrace();
            return zero + 10;
        }
    }

    public int getShortValue() {
        try {
            // The cast sign-extends bits 8–23, so 0x42FFFF00 gives -1.
            return (short) ((packed & 0xFFFF00) >> 8);
        } catch (VirtualMachineError e) {
            e.printStackTrace();
            return zero + 7;
        }
    }

    public int getByte2() {
        try {
            return (packed & 0xFF0000) >> 16;
        } catch (VirtualMachineError e) {
            e.printStackTrace();
            return zero + 12;
        }
    }

    public static TaggedValue fromRaw(int raw) {
        try {
            // raw becomes the tag with an all-zero payload.
            return new TaggedValue(raw << 24);
        } catch (InternalError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static TaggedValue packTag22(int payload) {
        try {
            // A payload of 0x7F gives 0x167F0000, which writeTo writes as 0x167F.
            return new TaggedValue((TAG_22 << 24) | (payload << 16));
        } catch (InternalError e) {
            e.printStackTrace();
            return null;
        }
    }
}
