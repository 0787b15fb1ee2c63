/*
 * Builds single-byte control registers and sends them over SPI. Each subclass fixes an address and
 * declares bit fields. The caller sets those fields, then write() asks the subclass's makeValue to
 * OR the fields into one byte and passes the address and byte to SpiManager's writeRegister.
 * setValue goes the other way, handing one byte to every field. Wider values are split low byte
 * first across neighbouring registers, each sent by its own write() call. These are the 32-bit
 * SDRAM start address, the 10-bit SDRAM base and count, and the 16-bit resolution and offset.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.write;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.SpiManager;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.RegisterFiled;

public abstract class WriteRegisterOpt implements IWriteRegister {
    /**
     * Register address used on every write. It is public and not final, so changing it redirects
     * later writes.
     */
    public int ADDRESS;

    public WriteRegisterOpt(int address) {
        ADDRESS = address;
    }

    @Override
    public void write() {
        // makeValue runs at the moment of writing, so the byte sent reflects the fields as they
        // stand then. Setting fields alone sends nothing to the device.
        SpiManager.getInstance().writeRegister(ADDRESS, makeValue());
    }

    /**
     * Packs this register's fields into the one byte that write() sends.
     */
    public abstract byte makeValue();

    /**
     * Gives the same byte to every field, the reverse direction of makeValue. A caller can use it
     * to seed all fields from a known byte, then change one before write().
     */
    public abstract void setValue(byte val);

    // H'00 Cmds
    public static class WRegister0 extends WriteRegisterOpt {
        // bit4-0, 0 ~ 31(H'1f) internal RAM select
        public RegisterFiled interRamSel = new RegisterFiled(0, 5);
        /**
         * Bits 5-6. With interRamSel on bits 0-4 and rotationOpReq on bit 7, the fields do not
         * overlap, so no output bit comes from two fields.
         */
        public RegisterFiled rfu = new RegisterFiled(5, 2);// bit 6-5 reserved
        public RegisterFiled rotationOpReq = new RegisterFiled(7, 1);// bit-7

        public WRegister0() {
            super(0x00);
        }

        @Override
        public byte makeValue() {
            // getBitsFromValue returns a byte, and OR widens each operand to int with sign
            // extension. A field worth 0x80 becomes 0xFFFFFF80, and OR with 0x03 gives 0xFFFFFF83.
            // The cast then restores 0x83, so the widening never disturbs the low eight bits.
            return (byte) (interRamSel.getBitsFromValue()
                    | rfu.getBitsFromValue()
                    | rotationOpReq.getBitsFromValue());
        }

        @Override
        public void setValue(byte val) {
            interRamSel.setBitsToValue(val);
            rfu.setBitsToValue(val);
            rotationOpReq.setBitsToValue(val);
        }
    }

    // H'01 控制位
    public static class WRegister1 extends WriteRegisterOpt {
        public RegisterFiled testLed = new RegisterFiled(0, 1);// H'01 bit-0
        public RegisterFiled sdRamBusOccupy = new RegisterFiled(1, 1);// H'01 bit-1
        public RegisterFiled cmdAckRamWritingByNios = new RegisterFiled(2, 1);// H'01 bit-2
        public RegisterFiled cmdRamReadingByNios = new RegisterFiled(3, 1);// H'01 bit-3
        public RegisterFiled rfu = new RegisterFiled(4, 1);// H'01 bit-4
        public RegisterFiled updateRGB = new RegisterFiled(5, 1);// H'01 bit-5
        public RegisterFiled seamAdjustHardwareShowMode = new RegisterFiled(6, 1);// H'01 bit-6
        public RegisterFiled mapInfoDisplayState = new RegisterFiled(7, 1);// H'01 bit-7

        public WRegister1() {
            super(0x01);
        }

        @Override
        public byte makeValue() {
            // Eight one-bit fields at bits 0 through 7, one per bit of the sent byte. With only
            // bit 0 and bit 5 set, the byte is 0x21.
            return (byte) (testLed.getBitsFromValue()
                    | sdRamBusOccupy.getBitsFromValue()
                    | cmdAckRamWritingByNios.getBitsFromValue()
                    | cmdRamReadingByNios.getBitsFromValue()
                    | rfu.getBitsFromValue()
                    | updateRGB.getBitsFromValue()
                    | seamAdjustHardwareShowMode.getBitsFromValue()
                    | mapInfoDisplayState.getBitsFromValue()
            );
        }

        @Override
        public void setValue(byte val) {
            testLed.setBitsToValue(val);
            sdRamBusOccupy.setBitsToValue(val);
            cmdAckRamWritingByNios.setBitsToValue(val);
            cmdRamReadingByNios.setBitsToValue(val);
            rfu.setBitsToValue(val);
            updateRGB.setBitsToValue(val);
            seamAdjustHardwareShowMode.setBitsToValue(val);
            mapInfoDisplayState.setBitsToValue(val);
        }
    }

    // H'02-H'05 SDRAM 数据操作起始地址，低位在前
    public static class WRegister2 extends WriteRegisterOpt {
        /**
         * Lowest byte of a 32-bit SDRAM start address spread over 0x02-0x05, low byte first.
         * Address 0x00123456 sends 0x56 here, 0x34 to 0x03, 0x12 to 0x04 and 0x00 to 0x05.
         */
        public RegisterFiled sdramOpStartAddress0_7 = new RegisterFiled(0, 8);

        public WRegister2() {
            super(0x02);
        }

        @Override
        public byte makeValue() {
            // Single-field registers return the field's byte directly. No cast is needed because
            // getBitsFromValue already yields a byte.
            return sdramOpStartAddress0_7.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            sdramOpStartAddress0_7.setBitsToValue(val);
        }
    }

    public static class WRegister3 extends WriteRegisterOpt {
        public RegisterFiled sdramOpStartAddress8_15 = new RegisterFiled(0, 8);

        public WRegister3() {
            super(0x03);
        }

        @Override
        public byte makeValue() {
            return sdramOpStartAddress8_15.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            sdramOpStartAddress8_15.setBitsToValue(val);
        }
    }

    public static class WRegister4 extends WriteRegisterOpt {
        public RegisterFiled sdramOpStartAddress16_23 = new RegisterFiled(0, 8);

        public WRegister4() {
            super(0x04);
        }

        @Override
        public byte makeValue() {
            return sdramOpStartAddress16_23.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            sdramOpStartAddress16_23.setBitsToValue(val);
        }
    }

    public static class WRegister5 extends WriteRegisterOpt {
        public RegisterFiled sdramOpStartAddress24_31 = new RegisterFiled(0, 8);

        public WRegister5() {
            super(0x05);
        }

        @Override
        public byte makeValue() {
            return sdramOpStartAddress24_31.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            sdramOpStartAddress24_31.setBitsToValue(val);
        }
    }

    // H'06 SDRAM数据操作内存基址 LOW
    public static class WRegister6 extends WriteRegisterOpt {
        /**
         * Low eight bits of a 10-bit base whose top two bits sit in WRegister7 bits 0-1. Base
         * 0x2F0 sends 0xF0 here and 0x2 in register 0x07.
         */
        public RegisterFiled sdramOpInterRamBaseAddress0_7 = new RegisterFiled(0, 8);

        public WRegister6() {
            super(0x06);
        }

        @Override
        public byte makeValue() {
            return sdramOpInterRamBaseAddress0_7.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            sdramOpInterRamBaseAddress0_7.setBitsToValue(val);
        }
    }

    // H'07 SDRAM操作类型 BIT 4-2 HIGH |
    // 操作内存基址 BIT1-0 HIGH
    public static class WRegister7 extends WriteRegisterOpt {
        public RegisterFiled sdramOpInterRamBaseAddress8_9 = new RegisterFiled(0, 2);
        /**
         * Bits 2-4, so values 0 to 7. Bits 5-7 of this register belong to no field.
         */
        public RegisterFiled sdramOpTypeFromNios = new RegisterFiled(2, 3);

        public WRegister7() {
            super(0x07);
        }

        @Override
        public byte makeValue() {
            // One byte carries both the base's high bits and the operation type. Both must hold
            // the intended values before write(), because sending one also sends the other.
            return (byte) (sdramOpInterRamBaseAddress8_9.getBitsFromValue()
                    | sdramOpTypeFromNios.getBitsFromValue());
        }

        @Override
        public void setValue(byte val) {
            sdramOpInterRamBaseAddress8_9.setBitsToValue(val);
            sdramOpTypeFromNios.setBitsToValue(val);
        }
    }

    // H'08-H'09 SDRAM 数据操作个数 LOW 7-0
    public static class WRegister8 extends WriteRegisterOpt {
        /**
         * Low eight bits of a 10-bit operation count, 0 to 1023, with the top two bits in
         * WRegister9 bits 0-1. A count of 600 (0x258) sends 0x58 here and 2 in register 0x09.
         */
        public RegisterFiled sdramOpNum0_7 = new RegisterFiled(0, 8);

        public WRegister8() {
            super(0x08);
        }

        @Override
        public byte makeValue() {
            return sdramOpNum0_7.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            sdramOpNum0_7.setBitsToValue(val);
        }
    }

    public static class WRegister9 extends WriteRegisterOpt {
        public RegisterFiled sdramOpNum8_9 = new RegisterFiled(0, 2);
        /**
         * Bit 2. rfu fills bits 3-6 and pin5LcdFlag bit 7, so the four fields span the byte.
         */
        public RegisterFiled sdramOpRegFromNios = new RegisterFiled(2, 1);
        public RegisterFiled rfu = new RegisterFiled(3, 4);
        public RegisterFiled pin5LcdFlag = new RegisterFiled(7, 1);

        public WRegister9() {
            super(0x09);
        }

        @Override
        public byte makeValue() {
            // Rewriting the count's high bits also resends pin5LcdFlag and the other fields. Set
            // all of them first.
            return (byte) (sdramOpNum8_9.getBitsFromValue()
                    | sdramOpRegFromNios.getBitsFromValue()
                    | rfu.getBitsFromValue()
                    | pin5LcdFlag.getBitsFromValue());
        }

        @Override
        public void setValue(byte val) {
            sdramOpNum8_9.setBitsToValue(val);
            sdramOpRegFromNios.setBitsToValue(val);
            rfu.setBitsToValue(val);
            pin5LcdFlag.setBitsToValue(val);
        }
    }

    // H'0A FLASH寄存器：操作指令，NIOS识别指令,赋予不同参数
    public static class WRegister10 extends WriteRegisterOpt {
        /**
         * Bits 0-1. checkLineCode spans bits 2-6 (0 to 31) and flashOpBusy bit 7, so the byte is
         * fully covered.
         */
        public RegisterFiled checkOpPara = new RegisterFiled(0, 2);// bit 1-0
        public RegisterFiled checkLineCode = new RegisterFiled(2, 5);// bit 6-2
        public RegisterFiled flashOpBusy = new RegisterFiled(7, 1);// bit-7

        public WRegister10() {
            super(0x0A);
        }

        @Override
        public byte makeValue() {
            return (byte) (checkOpPara.getBitsFromValue()
                    | checkLineCode.getBitsFromValue()
                    | flashOpBusy.getBitsFromValue());
        }

        @Override
        public void setValue(byte val) {
            checkOpPara.setBitsToValue(val);
            checkLineCode.setBitsToValue(val);
            flashOpBusy.setBitsToValue(val);
        }
    }

    // H'0B FLASH寄存器：HIGH 2 Bit
    public static class WRegister11 extends WriteRegisterOpt {
        /**
         * Only bits 0-1 are declared for this register, and makeValue returns this field alone.
         */
        public RegisterFiled checkOpReq = new RegisterFiled(0, 2);// bit 1-0

        public WRegister11() {
            super(0x0B);
        }

        @Override
        public byte makeValue() {
            return checkOpReq.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            checkOpReq.setBitsToValue(val);
        }
    }

    // H'0C FLASH寄存器：MiddleHigh 5 bit
    public static class WRegister12 extends WriteRegisterOpt {
        /**
         * Bits 0-4 (0 to 31). The remaining three bits are separate one-bit fields at 5, 6 and 7.
         */
        public RegisterFiled spiCode = new RegisterFiled(0, 5);// bit 4-0
        public RegisterFiled h164Clk = new RegisterFiled(5, 1);// bit-5
        public RegisterFiled h164Csd = new RegisterFiled(6, 1);// bit-6
        public RegisterFiled smartLed = new RegisterFiled(7, 1);// bit-7

        public WRegister12() {
            super(0x0C);
        }

        @Override
        public byte makeValue() {
            return (byte) (spiCode.getBitsFromValue()
                    | h164Clk.getBitsFromValue()
                    | h164Csd.getBitsFromValue()
                    | smartLed.getBitsFromValue());
        }

        @Override
        public void setValue(byte val) {
            spiCode.setBitsToValue(val);
            h164Clk.setBitsToValue(val);
            h164Csd.setBitsToValue(val);
            smartLed.setBitsToValue(val);
        }
    }

    // H'0D FLASH寄存器：middleLow 8 bit
    public static class WRegister13 extends WriteRegisterOpt {
        /**
         * One field covering the whole byte at register 0x0D.
         */
        public RegisterFiled algorithmEn = new RegisterFiled(0, 8);// bit 7-0

        public WRegister13() {
            super(0x0D);
        }

        @Override
        public byte makeValue() {
            return algorithmEn.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            algorithmEn.setBitsToValue(val);
        }
    }

    // H1A PC写入显示分辨率宽度 低八位
    public static class WRegister26 extends WriteRegisterOpt {
        /**
         * The number in each class name is the address in decimal, so WRegister26 writes 0x1A. A
         * width of 1920 (0x0780) sends 0x80 here and 0x07 to 0x1B.
         */
        public RegisterFiled resolutionWidth0_7 = new RegisterFiled(0, 8);// bit 7-0

        public WRegister26() {
            super(0x1A);
        }

        @Override
        public byte makeValue() {
            return resolutionWidth0_7.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            resolutionWidth0_7.setBitsToValue(val);
        }
    }

    // H1B PC写入显示分辨率宽度 高八位
    public static class WRegister27 extends WriteRegisterOpt {
        public RegisterFiled resolutionWidth8_15 = new RegisterFiled(0, 8);// bit 7-0

        public WRegister27() {
            super(0x1B);
        }

        @Override
        public byte makeValue() {
            return resolutionWidth8_15.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            resolutionWidth8_15.setBitsToValue(val);
        }
    }

    // H1C PC写入显示分辨率高度 低八位
    public static class WRegister28 extends WriteRegisterOpt {
        /**
         * A height of 1080 (0x0438) sends 0x38 here at 0x1C and 0x04 to 0x1D.
         */
        public RegisterFiled resolutionHeight0_7 = new RegisterFiled(0, 8);// bit 7-0

        public WRegister28() {
            super(0x1C);
        }

        @Override
        public byte makeValue() {
            return resolutionHeight0_7.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            resolutionHeight0_7.setBitsToValue(val);
        }
    }

    // H1D PC写入显示分辨率高度 高八位
    public static class WRegister29 extends WriteRegisterOpt {
        public RegisterFiled resolutionHeight8_15 = new RegisterFiled(0, 8);// bit 7-0

        public WRegister29() {
            super(0x1D);
        }

        @Override
        public byte makeValue() {
            return resolutionHeight8_15.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            resolutionHeight8_15.setBitsToValue(val);
        }
    }

    // H16 PC写入偏移点X坐标 低八位
    public static class WRegister22 extends WriteRegisterOpt {
        /**
         * The offset registers sit at 0x16-0x19, below the resolution registers even though they
         * are declared after them. X = 300 (0x012C) sends 0x2C here and 0x01 to 0x17.
         */
        public RegisterFiled offsetX0_7 = new RegisterFiled(0, 8);// bit 7-0

        public WRegister22() {
            super(0x16);
        }

        @Override
        public byte makeValue() {
            return offsetX0_7.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            offsetX0_7.setBitsToValue(val);
        }
    }

    // H17 PC写入偏移点X坐标 高八位
    public static class WRegister23 extends WriteRegisterOpt {
        public RegisterFiled offsetX8_15 = new RegisterFiled(0, 8);// bit 7-0

        public WRegister23() {
            super(0x17);
        }

        @Override
        public byte makeValue() {
            return offsetX8_15.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            offsetX8_15.setBitsToValue(val);
        }
    }

    // H18 PC写入偏移点Y坐标 低八位
    public static class WRegister24 extends WriteRegisterOpt {
        /**
         * Y follows the same split as X: the low byte goes to 0x18 and the high byte to 0x19
         * through WRegister25.
         */
        public RegisterFiled offsetY0_7 = new RegisterFiled(0, 8);// bit 7-0

        public WRegister24() {
            super(0x18);
        }

        @Override
        public byte makeValue() {
            return offsetY0_7.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            offsetY0_7.setBitsToValue(val);
        }
    }

    // H19 PC写入偏移点Y坐标 高八位
    public static class WRegister25 extends WriteRegisterOpt {
        public RegisterFiled offsetY8_15 = new RegisterFiled(0, 8);// bit 7-0

        public WRegister25() {
            super(0x19);
        }

        @Override
        public byte makeValue() {
            return offsetY8_15.getBitsFromValue();
        }

        @Override
        public void setValue(byte val) {
            offsetY8_15.setBitsToValue(val);
        }
    }

}
