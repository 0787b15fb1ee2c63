/*
 * A static helper that works on caller-supplied arrays at a given offset; bounds are the caller's
 * job.
 */
package nova.system.sdk.inter.core.basecomponent.util;

/**
 * Little-endian conversions between numbers and bytes, and hex text.
 */
public class BitConverter {

    private BitConverter() {
    }

    /**
     * Example: {0x78, 0x56, 0x34, 0x12} gives 0x12345678. The & 0xff keeps each byte from
     * sign-extending.
     */
    public static int bytesToInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
                | (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
    }

    public static short bytesToShort(byte[] buffer, int offset) {
        // Example: {0xff, 0x7f} gives 0x7fff, and {0x00, 0x80} gives -32768 after the cast.
        return (short) ((buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8);
    }

    public static void intToBytes(byte[] dest, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Byte i takes bits 8i and up. The sign kept by the shift does not matter because only
            // the low byte is stored.
            dest[offset + i] = (byte) (value >> (i * 8));
        }
    }

    /**
     * "0a1B" gives {0x0a, 0x1b}; an odd last digit is dropped.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A pair that is not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Lower case, two digits per byte; an empty array gives an empty string.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
