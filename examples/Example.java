/*
 * Shows how a tag and a payload are packed into one int and read back. Three values are then
 * written out, and each one's tag picks how many bytes it takes.
 */
import agent.ByteWriter;
import agent.TaggedValue;

/**
 * Packs a few tagged values, reads one back and writes them into a ByteWriter.
 */
public class Example {

    public static void main(String[] args) {
        // This packs to 0x10234500, so the line prints tag 10 payload 2345; the payload's bits
        // above 0xFFFF do not reach the tag.
        TaggedValue v = TaggedValue.packTag16(0x12345);
        System.out.printf("tag %02X payload %04X%n", v.getTopByte(), v.getMiddleShort());

        ByteWriter out = new ByteWriter();
        TaggedValue.writeTo(v.getPacked(), out);
        TaggedValue.writeTo(TaggedValue.packTag22(7).getPacked(), out);
        TaggedValue.writeTo(TaggedValue.pack2(0x4B, 0x010203).getPacked(), out);
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            hex.append(String.format("%02X ", b));
        }
        // Prints 10 23 45 16 07 4B 01 02 03, which is three, two and four bytes for the three
        // tags.
        System.out.println(hex.toString().trim());
    }
}
