/*
 * Describes one bit field of an 8-bit register by start bit and width, and moves its value between
 * that field and a whole register byte.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg;

public class RegisterFiled {
    public int startPos;
    public int bitCount = 1;
    public int value;

    public RegisterFiled(int startPos, int bitCount) {
        this.startPos = startPos;
        this.bitCount = bitCount;
    }

    public RegisterFiled(int startPos, int bitCount, byte value) {
        this.startPos = startPos;
        this.bitCount = bitCount;
        this.value = value;
    }

    public byte getBitsFromValue() {
        // Example: start 2, width 3, value 5 gives 5 << 2 = 0x14.
        return (byte) ((this.value & (int) Math.pow(2, this.bitCount) - 1) << this.startPos);
    }

    public void setBitsToValue(byte bit) {
        this.value = (bit >> this.startPos) & ((int) Math.pow(2, this.bitCount) - 1);
    }
}
