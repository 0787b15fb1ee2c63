/*
 * Static helpers for byte-level packet work: little-endian integer assembly, a 16-bit additive
 * checksum, BCD conversion and in-place XOR masking.
 */
package nova.system.sdk.impl_5_1.module.led.util;

/**
 * Byte 的拼接计算
 *
 */
public class ParseUtils {

    /**
     * 将 bytes 转为 int e.g. byte[0x78,0x56,0x34,0x12] => 0x12345678
     */
    public static int parseData(byte[] bytes) {
        int data = 0;
        int shift = 0;

        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF stops sign extension, so byte 0x80 adds 0x80 << shift, not
            // 0xFFFFFF80; an empty array yields 0.
            data += (bytes[i] & 0x000000FF) << shift;
            shift += 8;
        }
        return data;
    }

    public static int parseData(byte[] bytes, int start, int size) {

        int data = 0;
        int shift = 0;

        // Same little-endian order read from bytes[start] for size bytes, e.g. size 2 over
        // 0x34,0x12 gives 0x1234.
        for (int i = 0; i < size; ++i) {
            data += (bytes[start + i] & 0xff) << shift;
            shift += 8;
        }

        return data;
    }


    /*
     * 对指令进行校验和计算
     */
    public static int checkSum(byte[] bytes, int start, int length) {

        // The sum is seeded with 0x5555 and cut to 16 bits, so bytes 0x01,0x02 give 0x5558.
        int sum = 0x5555;
        for (int i = start; i < start + length; ++i) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    /**
     * 十进制转 BCD
     *
     * @param num 输入应小于 100
     */
    public static byte intToBcd(int num) {
        // Division binds before the shift, so 42 gives (4 << 4) + 2 = 0x42.
        return (byte) ((num / 10 << 4) + num % 10);
    }

    /**
     * 对每个字节做异或
     *
     * @param bytes   数组
     * @param forSign 混淆数字
     */
    public static byte[] xor(byte[] bytes, char forSign) {

        for (int i = 0; i < bytes.length; ++i) {
            // The array is changed in place and the same array is returned; after the cast only
            // the low byte of forSign counts.
            bytes[i] = (byte) (bytes[i] ^ forSign);
        }

        return bytes;

    }

    /**
     * BCD 转为十进制
     */
    public static int bcdToInt(byte bcd) {
        return ((bcd & 0xFF) >> 4) * 10 + (bcd & 0xF);
    }
}
