/*
 * Reads single-byte status registers over SPI and splits each byte into named bit fields. A
 * subclass fixes the register address in its constructor and declares its fields. read() fetches
 * the byte through SpiManager, keeps it, then passes it to the subclass's parseValue, which hands
 * the whole byte to every field. Field values are only as fresh as the last read(), and
 * registerValue() returns the raw byte from that same call. Several registers hold halves of wider
 * values, so the caller must read each half and combine them.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.read;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.SpiManager;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.RegisterFiled;

public abstract class ReadRegisterOpt implements IReadRegister {
    /**
     * Register address used on every read. It is public and not final, so changing it sends later
     * reads to the new address.
     */
    public int ADDRESS;

    public ReadRegisterOpt(int address) {
        ADDRESS = address;
    }

    /**
     * Raw byte from the most recent read(). It stays 0 until read() has run once.
     */
    private byte registerValue;

    @Override
    public void read() {
        // The cast keeps only the low eight bits of the SPI result, so 0x1A5 would become 0xA5.
        // The byte is stored before parsing, so registerValue() and the fields describe the same
        // fetch.
        registerValue = (byte) SpiManager.getInstance().readRegister(ADDRESS);
        parseValue(registerValue);
    }

    /**
     * The byte is signed: a register holding 0x80 comes back as -128, so mask it with 0xFF to get
     * 0 to 255.
     */
    public byte registerValue() {
        return registerValue;
    }

    /**
     * Called by read() right after the fetch. Each implementation gives the same byte to each of
     * its fields.
     */
    public abstract void parseValue(byte val);

    // H'00 调控状态
    public static class RRegister0 extends ReadRegisterOpt {
        /**
         * Fields are built as (lowest bit, width), matching the bit comments. For example, (4, 2)
         * covers bits 4-5, and the six fields here cover all eight bits without overlap.
         */
        public RegisterFiled niosOpReq = new RegisterFiled(0, 1);// bit-0
        public RegisterFiled hdmi12BitSourceEn = new RegisterFiled(1, 1);// bit-1
        public RegisterFiled sdRamOpBusyToNios = new RegisterFiled(2, 1);// bit-2
        public RegisterFiled checkBusy = new RegisterFiled(3, 1);// bit-3
        public RegisterFiled p1WorkingMode = new RegisterFiled(4, 2);// bit4-5
        public RegisterFiled p2WorkingMode = new RegisterFiled(6, 2);// bit6-7

        public RRegister0() {
            super(0x00);
        }

        @Override
        public void parseValue(byte val) {
            niosOpReq.setBitsToValue(val);
            hdmi12BitSourceEn.setBitsToValue(val);
            sdRamOpBusyToNios.setBitsToValue(val);
            checkBusy.setBitsToValue(val);
            p1WorkingMode.setBitsToValue(val);
            p2WorkingMode.setBitsToValue(val);
        }
    }

    // H'01 NIOS读取vs频率挑选参数返回
    public static class RRegister1 extends ReadRegisterOpt {
        public RegisterFiled paraChooseForVsFreq = new RegisterFiled(0, 8);// bit0-7

        public RRegister1() {
            super(0x01);
        }

        @Override
        public void parseValue(byte val) {
            paraChooseForVsFreq.setBitsToValue(val);
        }
    }

    // H'02 RV卡插拔情况
    public static class RRegister2 extends ReadRegisterOpt {
        public RegisterFiled rvCardStatus = new RegisterFiled(0, 8);// bit0-7

        public RRegister2() {
            super(0x02);
        }

        @Override
        public void parseValue(byte val) {
            rvCardStatus.setBitsToValue(val);
        }
    }

    // H'03 通信错误计数 BIT7-0
    public static class RRegister3 extends ReadRegisterOpt {
        /**
         * Low byte of a 16-bit error count. Combined with RRegister4 the count is (high << 8) |
         * low, so high 0x01 and low 0x2C give 300. Each half needs its own read().
         */
        public RegisterFiled commuErrorBitCnt0_7 = new RegisterFiled(0, 8);// bit0-7

        public RRegister3() {
            super(0x03);
        }

        @Override
        public void parseValue(byte val) {
            commuErrorBitCnt0_7.setBitsToValue(val);
        }
    }

    // H'04 通信错误计数 BIT15-8
    public static class RRegister4 extends ReadRegisterOpt {
        public RegisterFiled commuErrorBitCnt8_15 = new RegisterFiled(0, 8);// bit0-7

        public RRegister4() {
            super(0x04);
        }

        @Override
        public void parseValue(byte val) {
            commuErrorBitCnt8_15.setBitsToValue(val);
        }
    }

    // H'05 监流器运行和监测电压状态
    public static class RRegister5 extends ReadRegisterOpt {
        public RegisterFiled rvVoltageStatus = new RegisterFiled(0, 8);// bit0-7

        public RRegister5() {
            super(0x05);
        }

        @Override
        public void parseValue(byte val) {
            rvVoltageStatus.setBitsToValue(val);
        }
    }

    // H'06 状态位
    public static class RRegister6 extends ReadRegisterOpt {
        public RegisterFiled flashOpReq = new RegisterFiled(0, 1);// bit0
        /**
         * Covers bits 1-3, and powerState takes bits 4-7, so the three fields span the whole byte.
         */
        public RegisterFiled rfu = new RegisterFiled(1, 3);// bit3-1
        public RegisterFiled powerState = new RegisterFiled(4, 4);// bit7-4

        public RRegister6() {
            super(0x06);
        }

        @Override
        public void parseValue(byte val) {
            flashOpReq.setBitsToValue(val);
            rfu.setBitsToValue(val);
            powerState.setBitsToValue(val);
        }
    }

    // H'08 状态：接收异步数据系列起点X坐标 低八位
    public static class RRegister8 extends ReadRegisterOpt {
        /**
         * Low half of the X start. X = (RRegister9 value << 8) | this, so 0x03 and 0xE8 give 1000.
         * Y is built the same way from RRegister10 and RRegister11.
         */
        public RegisterFiled currentStartX0_7 = new RegisterFiled(0, 8);// bit0-7

        public RRegister8() {
            super(0x08);
        }

        @Override
        public void parseValue(byte val) {
            currentStartX0_7.setBitsToValue(val);
        }
    }

    // H'09 状态：接收异步数据系列起点X坐标 高八位
    public static class RRegister9 extends ReadRegisterOpt {
        public RegisterFiled currentStartX8_15 = new RegisterFiled(0, 8);// bit0-7

        public RRegister9() {
            super(0x09);
        }

        @Override
        public void parseValue(byte val) {
            currentStartX8_15.setBitsToValue(val);
        }
    }

    // H'0A 状态：接收异步数据系列起点Y坐标 低八位
    public static class RRegister10 extends ReadRegisterOpt {
        public RegisterFiled currentStartY0_7 = new RegisterFiled(0, 8);// bit0-7

        public RRegister10() {
            // The number in each class name is the address in decimal: RRegister10 reads 0x0A and
            // RRegister13 reads 0x0D.
            super(0x0A);
        }

        @Override
        public void parseValue(byte val) {
            currentStartY0_7.setBitsToValue(val);
        }
    }

    // H'0B 状态：接收异步数据系列起点Y坐标 高八位
    public static class RRegister11 extends ReadRegisterOpt {
        public RegisterFiled currentStartY8_15 = new RegisterFiled(0, 8);// bit0-7

        public RRegister11() {
            super(0x0B);
        }

        @Override
        public void parseValue(byte val) {
            currentStartY8_15.setBitsToValue(val);
        }
    }

    // H'0C 状态：反馈监流卡数量和端口号
    public static class RRegister12 extends ReadRegisterOpt {
        /**
         * Only two bits wide. The card count spans 10 bits when joined with RRegister13's eight
         * bits as (H << 8) | L, so H = 2 and L = 5 give 517, and the largest count is 1023.
         */
        public RegisterFiled currentRvCardNumH = new RegisterFiled(0, 2);// bit 1-0
        public RegisterFiled currentPortNum = new RegisterFiled(2, 4);// bit 5-2
        public RegisterFiled rfu = new RegisterFiled(6, 2);// bit 7-6

        public RRegister12() {
            super(0x0C);
        }

        @Override
        public void parseValue(byte val) {
            currentRvCardNumH.setBitsToValue(val);
            currentPortNum.setBitsToValue(val);
            rfu.setBitsToValue(val);
        }
    }

    // H'0D状态：反馈检测到监流卡数量
    public static class RRegister13 extends ReadRegisterOpt {
        public RegisterFiled currentRvCardNumL = new RegisterFiled(0, 8);// bit 7-0

        public RRegister13() {
            super(0x0D);
        }

        @Override
        public void parseValue(byte val) {
            currentRvCardNumL.setBitsToValue(val);
        }
    }
}
