/*
 * Holds one shared, statically created object per TCC70 register or register group, and drives
 * SDRAM transfers through them. Write registers 2 to 9 and 22 to 29, and read registers 3 to 4, 8
 * to 9 and 10 to 11, are wrapped in nested classes. These split a wide value into byte fields, or
 * join byte fields back into one value, and call write() or read() on each byte register in turn.
 * Class initialization fills write registers 0 to 13 from flash. Setters only change cached
 * fields, so callers must follow them with write(), and read-group getters combine whatever the
 * last read() stored.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.SpiManager;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.read.IReadRegister;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.read.ReadRegisterOpt;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.write.IWriteRegister;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.write.WriteRegisterOpt;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.util.BitConverter;

public class RegisterFactory {

    public static final IBaseLogger mLogger = LoggerManager.getRunningLogger("RegisterFactory");

    /**
     * Shared register objects: every static method here works on these same instances, so their
     * field values are state shared by all callers.
     */
    public static final WriteRegisterOpt.WRegister0 wRegister0 = new WriteRegisterOpt.WRegister0();
    public static final WriteRegisterOpt.WRegister1 wRegister1 = new WriteRegisterOpt.WRegister1();
    public static final RegisterFactory.WRegister2To5 wRegister2To5 = new RegisterFactory.WRegister2To5();
    public static final RegisterFactory.WRegister6To7 wRegister6To7 = new RegisterFactory.WRegister6To7();
    public static final RegisterFactory.WRegister8To9 wRegister8To9 = new RegisterFactory.WRegister8To9();
    public static final WriteRegisterOpt.WRegister10 wRegister10 = new WriteRegisterOpt.WRegister10();
    public static final WriteRegisterOpt.WRegister11 wRegister11 = new WriteRegisterOpt.WRegister11();
    public static final WriteRegisterOpt.WRegister12 wRegister12 = new WriteRegisterOpt.WRegister12();
    public static final WriteRegisterOpt.WRegister13 wRegister13 = new WriteRegisterOpt.WRegister13();
    public static final RegisterFactory.WRegister22To23 wRegister22To23 = new RegisterFactory.WRegister22To23();
    public static final RegisterFactory.WRegister24To25 wRegister24To25 = new RegisterFactory.WRegister24To25();
    public static final RegisterFactory.WRegister26To27 wRegister26To27 = new RegisterFactory.WRegister26To27();
    public static final RegisterFactory.WRegister28To29 wRegister28To29 = new RegisterFactory.WRegister28To29();

    /**
     * Read-side registers, which the methods below read() and then inspect or combine.
     */
    public static final ReadRegisterOpt.RRegister0 rRegister0 = new ReadRegisterOpt.RRegister0();
    public static final ReadRegisterOpt.RRegister1 rRegister1 = new ReadRegisterOpt.RRegister1();
    public static final ReadRegisterOpt.RRegister2 rRegister2 = new ReadRegisterOpt.RRegister2();
    public static final RegisterFactory.RRegister3To4 rRegister3To4 = new RegisterFactory.RRegister3To4();
    public static final ReadRegisterOpt.RRegister5 rRegister5 = new ReadRegisterOpt.RRegister5();
    public static final ReadRegisterOpt.RRegister6 rRegister6 = new ReadRegisterOpt.RRegister6();
    public static final RegisterFactory.RRegister8To9 rRegister8To9 = new RegisterFactory.RRegister8To9();
    public static final RegisterFactory.RRegister10To11 rRegister10To11 = new RegisterFactory.RRegister10To11();
    public static final ReadRegisterOpt.RRegister12 rRegister12 = new ReadRegisterOpt.RRegister12();
    public static final ReadRegisterOpt.RRegister13 rRegister13 = new ReadRegisterOpt.RRegister13();


    static {
        // Runs after the field initializers above because it comes later in the class; placed
        // before them, loadRegister would find the register fields still null.
        loadRegister();
    }


    /**
     * 从flash加载tcc70配置
     */
    public static void loadRegister() {
        // Fourteen bytes, one for each of write registers 0 to 13 in order; registers 22 to 29 are
        // not loaded here.
        byte[] data = new byte[14];
        SpiManager.getInstance().readDataFromFlash(0x0, data);
        mLogger.debug("loadRegister: data = {}", BitConverter.toHexString(data));
        // Byte i goes to register i; the grouped registers are reached through their private
        // members, which the enclosing class may access.
        wRegister0.setValue(data[0]);
        wRegister1.setValue(data[1]);
        wRegister2To5.wRegister2.setValue(data[2]);
        wRegister2To5.wRegister3.setValue(data[3]);
        wRegister2To5.wRegister4.setValue(data[4]);
        wRegister2To5.wRegister5.setValue(data[5]);
        wRegister6To7.wRegister6.setValue(data[6]);
        wRegister6To7.wRegister7.setValue(data[7]);
        wRegister8To9.wRegister8.setValue(data[8]);
        wRegister8To9.wRegister9.setValue(data[9]);
        wRegister10.setValue(data[10]);
        wRegister11.setValue(data[11]);
        wRegister12.setValue(data[12]);
        wRegister13.setValue(data[13]);
    }


    /**
     * 选择FPGA内部RAM
     */
    public static void fpgaRamSel(int ramSel){
        // Sets the cached RAM-select field, then calls write() on register 0; without that call
        // the change stays in memory only.
        RegisterFactory.wRegister0.interRamSel.value = ramSel;
        RegisterFactory.wRegister0.write();
    }

    public static boolean isSameRamOpt(int value){
        // Compares against the cached field, not a value read back, so it reports the last value
        // stored in that field.
        return RegisterFactory.wRegister0.interRamSel.value == value;
    }


    /**
     *
     * @param startAddress 读写外部SDRAM的起始地址
     * @param interRamBaseAddress 操作内部SDRAM的起始地址
     * @param typeFromNios 读写类型
     * @param num 读写的SDRAM数目
     */
    public static void sdRamOperate(int startAddress,
                                    int interRamBaseAddress,
                                    int typeFromNios,
                                    int num) {

        // Transfers always use RAM 0; the check skips the extra register write when that selection
        // is already cached.
        if(!isSameRamOpt(0))
            fpgaRamSel(0);

        // All parameters, the request bit included, are staged in cached fields first and only
        // then written group by group.
        RegisterFactory.wRegister2To5.setSdRamOpStartAddress(startAddress);
        RegisterFactory.wRegister6To7.setSdRamOpInterRamBaseAddress(interRamBaseAddress);
        RegisterFactory.wRegister6To7.setSdRamOpTypeFromNios(typeFromNios);
        RegisterFactory.wRegister8To9.setSdRamOpNum(num);
        RegisterFactory.wRegister8To9.setSdRamOpReqFromNios(1);

        // Register 9, which holds the request bit, is written last, after the address, base
        // address, type and count registers.
        RegisterFactory.wRegister2To5.write();
        RegisterFactory.wRegister6To7.write();
        RegisterFactory.wRegister8To9.write();

        // 轮询忙标志，直到操作完成或次数用尽
        int countTrigger = 0xFFFF;
        // A do-while, so the busy flag is read at least once; the loop makes at most 0xFFFF =
        // 65535 reads and ends as soon as the flag is anything other than 1.
        do{
            RegisterFactory.rRegister0.read();
            countTrigger--;
        }while((RegisterFactory.rRegister0.sdRamOpBusyToNios.value == 1) && (countTrigger != 0));
        // Both loop exits land here: the request bit is cleared and only register 9 is rewritten,
        // leaving registers 2 to 8 as they were.
        RegisterFactory.wRegister8To9.setSdRamOpReqFromNios(0);
        RegisterFactory.wRegister8To9.wRegister9.write();
    }



    /**
     * 存储器2
     */
    public static class WRegister2To5 implements IWriteRegister {
        private final WriteRegisterOpt.WRegister2 wRegister2;
        private final WriteRegisterOpt.WRegister3 wRegister3;
        private final WriteRegisterOpt.WRegister4 wRegister4;
        private final WriteRegisterOpt.WRegister5 wRegister5;

        public WRegister2To5() {
            this.wRegister2 = new WriteRegisterOpt.WRegister2();
            this.wRegister3 = new WriteRegisterOpt.WRegister3();
            this.wRegister4 = new WriteRegisterOpt.WRegister4();
            this.wRegister5 = new WriteRegisterOpt.WRegister5();
        }

        /**
         * Splits a 32-bit address into four bytes, low byte first: 0x12345678 gives register 2 =
         * 0x78, register 3 = 0x56, register 4 = 0x34, register 5 = 0x12. Masking each shift with
         * 0xFF keeps the sign extension of >> out for negative addresses.
         */
        public void setSdRamOpStartAddress(int address) {
            this.wRegister2.sdramOpStartAddress0_7.value = address & 0xFF;
            this.wRegister3.sdramOpStartAddress8_15.value = address >> 8 & 0xFF;
            this.wRegister4.sdramOpStartAddress16_23.value = address >> 16 & 0xFF;
            this.wRegister5.sdramOpStartAddress24_31.value = address >> 24 & 0xFF;
        }

        @Override
        public void write() {
            // Writes registers 2 to 5 in ascending order.
            wRegister2.write();
            wRegister3.write();
            wRegister4.write();
            wRegister5.write();
        }
    }


    /**
     * 存储器6
     */
    public static class WRegister6To7 implements IWriteRegister {
        private final WriteRegisterOpt.WRegister6 wRegister6;
        private final WriteRegisterOpt.WRegister7 wRegister7;

        public WRegister6To7() {
            this.wRegister6 = new WriteRegisterOpt.WRegister6();
            this.wRegister7 = new WriteRegisterOpt.WRegister7();
        }

        /**
         * Keeps only 10 bits: 0x3A5 gives register 6 = 0xA5 and 0b11 in register 7; bits from 10
         * upward are dropped.
         */
        public void setSdRamOpInterRamBaseAddress(int address) {
            this.wRegister6.sdramOpInterRamBaseAddress0_7.value = address & 0xFF;
            this.wRegister7.sdramOpInterRamBaseAddress8_9.value = address >> 8 & 0B11;
        }

        public void setSdRamOpTypeFromNios(int type) {
            // Stored unmasked; it shares register 7 with base-address bits 8 and 9, and both are
            // written together when register 7 is written.
            this.wRegister7.sdramOpTypeFromNios.value = type;
        }

        @Override
        public void write() {
            wRegister6.write();
            wRegister7.write();
        }

        /**
         * Writes just the register whose ADDRESS equals the argument; any other address writes
         * nothing.
         */
        public void write(int address) {
            if(address == wRegister6.ADDRESS)
                wRegister6.write();
            else if(address == wRegister7.ADDRESS)
                wRegister7.write();
        }
    }


    /**
     * 存储器8
     */
    public static class WRegister8To9 implements IWriteRegister {
        private final WriteRegisterOpt.WRegister8 wRegister8;
        private final WriteRegisterOpt.WRegister9 wRegister9;

        public WRegister8To9() {
            this.wRegister8 = new WriteRegisterOpt.WRegister8();
            this.wRegister9 = new WriteRegisterOpt.WRegister9();
        }

        /**
         * Same 10-bit split as the base address: 600 (0x258) gives register 8 = 0x58 and register
         * 9 = 0b10.
         */
        public void setSdRamOpNum(int num) {
            this.wRegister8.sdramOpNum0_7.value = num & 0xFF;
            this.wRegister9.sdramOpNum8_9.value = num >> 8 & 0B11;
        }

        /**
         * These setters only change register 9's cached fields; they take effect when register 9
         * is written, together with the count bits stored beside them.
         */
        public void setSdRamOpReqFromNios(int value) {
            this.wRegister9.sdramOpRegFromNios.value = value;
        }

        public void setRfu(int value) {
            this.wRegister9.rfu.value = value;
        }

        public void setPin5LcdFlag(int value) {
            this.wRegister9.pin5LcdFlag.value = value;
        }

        @Override
        public void write() {
            wRegister8.write();
            wRegister9.write();
        }

        public void write(int address){
            if(address == wRegister8.ADDRESS)
                wRegister8.write();
            else if(address == wRegister9.ADDRESS)
                wRegister9.write();
        }
    }


    /**
     * 存储器22
     */
    public static class WRegister22To23 implements IWriteRegister {
        public final WriteRegisterOpt.WRegister22 wRegister22;
        public final WriteRegisterOpt.WRegister23 wRegister23;

        public WRegister22To23() {
            this.wRegister22 = new WriteRegisterOpt.WRegister22();
            this.wRegister23 = new WriteRegisterOpt.WRegister23();
        }

        /**
         * 16-bit split, low byte first: 300 (0x12C) gives register 22 = 0x2C and register 23 =
         * 0x01; bits above 15 are dropped.
         */
        public void setOffsetX(int offsetX) {
            wRegister22.offsetX0_7.value = offsetX & 0xFF;
            wRegister23.offsetX8_15.value = (offsetX >> 8) & 0xFF;
        }

        @Override
        public void write() {
            wRegister22.write();
            wRegister23.write();
        }
    }


    /**
     * 存储器24
     */
    public static class WRegister24To25 implements IWriteRegister {
        public final WriteRegisterOpt.WRegister24 wRegister24;
        public final WriteRegisterOpt.WRegister25 wRegister25;

        public WRegister24To25() {
            this.wRegister24 = new WriteRegisterOpt.WRegister24();
            this.wRegister25 = new WriteRegisterOpt.WRegister25();
        }

        /**
         * Same low-byte-first 16-bit split as setOffsetX, into registers 24 and 25.
         */
        public void setOffsetY(int offsetY) {
            wRegister24.offsetY0_7.value = offsetY & 0xFF;
            wRegister25.offsetY8_15.value = (offsetY >> 8) & 0xFF;
        }

        @Override
        public void write() {
            wRegister24.write();
            wRegister25.write();
        }
    }


    /**
     * 存储器26
     */
    public static class WRegister26To27 implements IWriteRegister {
        public final WriteRegisterOpt.WRegister26 wRegister26;
        public final WriteRegisterOpt.WRegister27 wRegister27;

        public WRegister26To27() {
            this.wRegister26 = new WriteRegisterOpt.WRegister26();
            this.wRegister27 = new WriteRegisterOpt.WRegister27();
        }

        /**
         * Same low-byte-first 16-bit split as setOffsetX, into registers 26 and 27.
         */
        public void setResolutionWidth(int resolutionWidth) {
            wRegister26.resolutionWidth0_7.value = resolutionWidth & 0xFF;
            wRegister27.resolutionWidth8_15.value = (resolutionWidth >> 8) & 0xFF;
        }

        @Override
        public void write() {
            wRegister26.write();
            wRegister27.write();
        }
    }


    /**
     * 存储器28
     */
    public static class WRegister28To29 implements IWriteRegister {
        public final WriteRegisterOpt.WRegister28 wRegister28;
        public final WriteRegisterOpt.WRegister29 wRegister29;

        public WRegister28To29() {
            this.wRegister28 = new WriteRegisterOpt.WRegister28();
            this.wRegister29 = new WriteRegisterOpt.WRegister29();
        }

        /**
         * Same low-byte-first 16-bit split as setOffsetX, into registers 28 and 29.
         */
        public void setResolutionHeight(int resolutionHeight) {
            wRegister28.resolutionHeight0_7.value = resolutionHeight & 0xFF;
            wRegister29.resolutionHeight8_15.value = (resolutionHeight >> 8) & 0xFF;
        }

        @Override
        public void write() {
            wRegister28.write();
            wRegister29.write();
        }
    }


    /**
     * 存储器3
     */
    public static class RRegister3To4 implements IReadRegister {
        private final ReadRegisterOpt.RRegister3 rRegister3 = new ReadRegisterOpt.RRegister3();
        private final ReadRegisterOpt.RRegister4 rRegister4 = new ReadRegisterOpt.RRegister4();

        public int getCommuErrorBitCnt() {
            // Joins the two cached bytes, low first: 0x34 and 0x12 give 0x1234. The & 0xFF keeps
            // any sign bits out. It returns what the last read() stored, so call read() first.
            return (rRegister3.commuErrorBitCnt0_7.value & 0XFF)
                    | ((rRegister4.commuErrorBitCnt8_15.value & 0XFF) << 8);
        }

        @Override
        public void read() {
            rRegister3.read();
            rRegister4.read();
        }
    }


    /**
     * 存储器8
     */
    public static class RRegister8To9 implements IReadRegister {
        private final ReadRegisterOpt.RRegister8 rRegister8 = new ReadRegisterOpt.RRegister8();
        private final ReadRegisterOpt.RRegister9 rRegister9 = new ReadRegisterOpt.RRegister9();

        public int getCurrentStartX() {
            // Same join as getCommuErrorBitCnt; call read() first to refresh both bytes.
            return (rRegister8.currentStartX0_7.value & 0XFF)
                    | ((rRegister9.currentStartX8_15.value & 0XFF) << 8);
        }

        @Override
        public void read() {
            rRegister8.read();
            rRegister9.read();
        }
    }


    /**
     * 存储器10
     */
    public static class RRegister10To11 implements IReadRegister {
        private final ReadRegisterOpt.RRegister10 rRegister10 = new ReadRegisterOpt.RRegister10();
        private final ReadRegisterOpt.RRegister11 rRegister11 = new ReadRegisterOpt.RRegister11();

        public int getCurrentStartY() {
            // Same join as getCommuErrorBitCnt; call read() first to refresh both bytes.
            return (rRegister10.currentStartY0_7.value & 0XFF)
                    | ((rRegister11.currentStartY8_15.value & 0XFF) << 8);
        }

        @Override
        public void read() {
            rRegister10.read();
            rRegister11.read();
        }
    }


}
