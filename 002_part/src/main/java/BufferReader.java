import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * Reads unsigned values from the buffer of one block
 */

class BufferReader {

    private ByteBuffer buffer;

    BufferReader(ByteBuffer buffer)
    {
        this.buffer = buffer;
    }

    /**
     * The buffer's byte order decides how the multi-byte reads below combine bytes.
     */
    ByteOrder getOrder()
    {
        return buffer.order();
    }

    int readUnsignedByte(int pos)
    {
        // Masking keeps values non-negative: byte 0xFF reads 255, not -1.
        return buffer.get(pos) & 0xFF;
    }

    int readUnsignedShort(int pos)
    {
        return buffer.getShort(pos) & 0xFFFF;
    }

    long readUnsignedInt(int pos)
    {
        // A long is needed: 0xFFFFFFFF reads 4294967295.
        return buffer.getInt(pos) & 0xFFFFFFFFL;
    }

    // the four bytes of the value as two hex digits each, one separator between them
    String readHexInt(int pos)
    {
        long value = readUnsignedInt(pos);
        StringBuffer hex = new StringBuffer(11);
        for (int shift = 24; shift >= 0; shift -= 8) {
            if (hex.length() > 0)
                hex.append(' ');
            // Example: 0x0A0B0C0D gives "0a 0b 0c 0d", lower-case.
            String digits = Long.toHexString((value >> shift) & 0xFF);
            if (digits.length() == 1)
                hex.append('0');
            hex.append(digits);
        }
        return hex.toString();
    }
}
