/*
 * Copies parameter tables from FPGA RAM and SDRAM into flash through SpiManager. flashOpt is the
 * common path: it selects the RAM with RegisterFactory.fpgaRamSel when needed, reads the table
 * with SpaceFactory.readRam, and writes it with saveParamToFlash. SDRAM-backed tables are first
 * staged with RegisterFactory.sdRamOperate and then read back through RAM selection 0x00, one
 * chunk per staging call. saveParamToFlash runs every save in a fixed order, then saves registers
 * and finally selects RAM 0x07. loadParamFromFlash only delegates to SpiManager.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.SpiManager;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.SpaceFactory;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.RegisterFactory;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;

public class FlashOperate {
    /**
     * Chunk size, 64 KiB, used when clear zero-fills flash.
     */
    private static final int WR_MAX_LEN = 65536;
    private IBaseLogger mLogger = LoggerManager.getRunningLogger("FlashOperate");

    /**
     * The return codes of the individual saves are discarded, so one failed table write does not
     * stop the later ones.
     */
    public void saveParamToFlash() {
        saveOE();
        saveNewOE();
        saveLowGrayBit();

        saveDataOutTime();
        saveOeTime();
        saveDotDetectTime();

        saveModuleRunLine();
        saveIrregularCabinetInfo();
        saveParam();
        saveIrregularGroupInfo();

        saveFlashTopologyInfo();
        saveGamma();
        saveGroupExchange();
        saveICN2055Reg();

        saveChannelLadJust();
        saveRunLine();
        mLogger.debug("saveParamToFlash: saveRunLine");
        saveRegisterToFlash();
        mLogger.debug("saveParamToFlash: saveRegisterToFlash");
        // Each flashOpt may have switched the RAM selection, so the selection is left at 0x07 once
        // all saves finish.
        RegisterFactory.fpgaRamSel(0x07);
    }

    /**
     * Writes zeros over 64 * 65536 = 4,194,304 bytes of flash: the loop runs 63 times, leaving len
     * = 65536 and erase_addr = 4,128,768, then the remainder branch writes the last 65536 bytes,
     * for 64 chunk writes.
     */
    private void clear() {
        int erase_addr = 0;
        byte[] clear_data = new byte[WR_MAX_LEN];

        int len = 0;

        len = 64 * 65536;
        while (len > WR_MAX_LEN) {
            SpiManager.getInstance().saveParamToFlash(erase_addr, clear_data);
            len -= WR_MAX_LEN;
            erase_addr = erase_addr + WR_MAX_LEN;
        }
        if (erase_addr < 64 * 65536) {
            len = 64 * 65536 - erase_addr;
            byte[] remain_data = new byte[len];
            SpiManager.getInstance().saveParamToFlash(erase_addr, remain_data);
        }
    }

    public void loadParamFromFlash(){
        SpiManager.getInstance().loadParamFromFlash();
    }

    /**
     * Total dot count = dots per drive (16-bit little-endian at 0x1f) × group count (byte at 0x22,
     * forced to 32 when the byte at 0xb6 is 0x05) × scan mode (byte at 0x0d), capped at 262,144.
     * For example, 256 × 16 × 8 = 32,768. The single-byte fields use only temp[0].
     */
    private int getAllDotNum() {
        byte[] temp = new byte[2];
        SpaceFactory.readRam(0x001f, temp, TypeContract.RamOpt.PARA_RAM_OP);
        int pointNumPerDrive = (temp[0] & 0xFF) + ((temp[1] & 0xFF) << 8);
        SpaceFactory.readRam(0x0022, temp, TypeContract.RamOpt.PARA_RAM_OP);
        int logicalTotalDataGroupNum = temp[0] & 0xFF;
        SpaceFactory.readRam(0x000d, temp, TypeContract.RamOpt.PARA_RAM_OP);
        int scanMode = temp[0] & 0xFF;
        mLogger.debug("getAllDotNum: pointNumPerDrive = {}, logicalTotalDataGroupNum = {}, scanMode = {}",
                pointNumPerDrive, logicalTotalDataGroupNum, scanMode);

        SpaceFactory.readRam(0x00b6, temp, TypeContract.RamOpt.PARA_RAM_OP);

        if ((temp[0] & 0xFF) == 0x05) {
            logicalTotalDataGroupNum = 32;
        }

        int allDotNum = pointNumPerDrive * logicalTotalDataGroupNum * scanMode;

        int maxNum = 256 * 1024;
        if (allDotNum > maxNum) {
            allDotNum = maxNum;
        }

        return allDotNum;
    }

    private int flashOpt(int flash_addr, int ram_addr, int len, int ram_sel) {
        // A zeroed buffer of len bytes that readRam fills before it is written.
        byte[] data = new byte[len];

        return flashOpt(flash_addr, ram_addr, data, ram_sel);
    }

    /**
     * Writes data.length bytes read from ram_addr to flash_addr and returns SpiManager's result;
     * the RAM selection is changed only when it differs from the current one.
     */
    private int flashOpt(int flash_addr, int ram_addr, byte[] data, int ram_sel) {
        if (!RegisterFactory.isSameRamOpt(ram_sel)) {
            RegisterFactory.fpgaRamSel(ram_sel);
        }

        SpaceFactory.readRam(ram_addr, data, ram_sel);

        return SpiManager.getInstance().saveParamToFlash(flash_addr, data);

    }

    public int saveFlashTopologyInfo() {
        return 0;
    }

    public int saveRegisterToFlash() {
        return SpiManager.getInstance().saveRegisterToFlash();
    }

    public int saveOE() {
        int flashAddr = TypeContract.FlashAddress.OE_TABLE;
        int ramId = 0x00;
        int dataLen = 1024;
        int ramSel = TypeContract.RamOpt.OE_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    public int saveNewOE() {
        int flashAddr = TypeContract.FlashAddress.NEW_OE_TABLE;
        int ramId = 0x00;
        int dataLen = 1024;
        int ramSel = TypeContract.RamOpt.NEW_OE_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    public int saveLowGrayBit() {
        int flashAddr = TypeContract.FlashAddress.LOW_GRAY_BIT_TABLE;
        int ramId = 0x00;
        int dataLen = 1024;
        int ramSel = TypeContract.RamOpt.LOW_GRAYBIT_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    public int saveDataOutTime() {
        int flashAddr = TypeContract.FlashAddress.DATA_OUT_TIME;
        int ramId = 0x00;
        int dataLen = 256;
        int ramSel = TypeContract.RamOpt.DATA_OUT_TIME_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    public int saveOeTime() {
        int flashAddr = TypeContract.FlashAddress.OE_TIME;
        int ramId = 0x00;
        int dataLen = 256;
        int ramSel = TypeContract.RamOpt.OE_TIME_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    public int saveDotDetectTime() {
        int flashAddr = TypeContract.FlashAddress.DOT_DETECT_TIME;
        int ramId = 0x00;
        int dataLen = 256;
        int ramSel = TypeContract.RamOpt.DOT_DETECT_TIME_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    /**
     * Four passes. Each stages 256 SDRAM units, then saves 1024 bytes from RAM 0 at selection
     * 0x00, so SDRAM advances 256 and flash advances 1024 per pass, 4096 bytes in all. Only the
     * last pass's result is returned.
     */
    public int saveModuleRunLine() {
        int flash_addr = TypeContract.FlashAddress.MODULE_RUN_LINE;
        int ram_addr = TypeContract.SdRamAddress.RUN_LINE_TABLE;
        int opt_len = 256;

        int i = 0;
        int ret = -1;

        for (i = 0; i < 4; i++) {
            RegisterFactory.sdRamOperate(ram_addr, 0, 1, opt_len);
            ret = flashOpt(flash_addr, 0x00, 1024, 0x00);
            ram_addr = ram_addr + opt_len;
            flash_addr = flash_addr + 1024;
        }
        return ret;
    }

    /**
     * Same four-pass, 256-unit to 1024-byte pattern as saveModuleRunLine, starting at the
     * irregular cabinet addresses.
     */
    public int saveIrregularCabinetInfo() {
        int flash_addr = TypeContract.FlashAddress.IRREGULAR_CABINET_INFO;
        int ram_addr = TypeContract.SdRamAddress.IRREGULAR_CABINET_INFO;
        int opt_len = 256;

        int i = 0;
        int ret = -1;

        for (i = 0; i < 4; i++) {
            RegisterFactory.sdRamOperate(ram_addr, 0, 1, opt_len);
            ret = flashOpt(flash_addr, 0x00, 1024, 0x00);
            ram_addr = ram_addr + opt_len;
            flash_addr = flash_addr + 1024;
        }
        return ret;
    }

    public int saveParam() {
        int flashAddr = TypeContract.FlashAddress.PARAMTER;
        int ramId = 0x00;
        int dataLen = 512;
        int ramSel = TypeContract.RamOpt.PARA_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    /**
     * A single pass: 32 SDRAM units are staged and 128 bytes are written, the same 4:1 ratio as
     * the other SDRAM copies.
     */
    public int saveIrregularGroupInfo() {
        int flash_addr = TypeContract.FlashAddress.IRREGULAR_GROUP_INFO;
        int ram_addr = TypeContract.SdRamAddress.IRREGULAR_GROUP_INFO;
        int opt_len = 32;

        int ret = -1;

        RegisterFactory.sdRamOperate(ram_addr, 0, 1, opt_len);
        ret = flashOpt(flash_addr, 0x00, 128, 0x00);
        return ret;
    }

    public int saveGamma() {
        int flashAddr = TypeContract.FlashAddress.GAMMA_TABLE;
        int ramId = 0x00;
        int dataLen = 1536;
        int ramSel = TypeContract.RamOpt.GAMMA_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    public int saveGroupExchange() {
        int flashAddr = TypeContract.FlashAddress.GROUP_SWAP;
        int ramId = 0x00;
        int dataLen = 512;
        int ramSel = TypeContract.RamOpt.GROUP_EXCHANGE_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    public int saveICN2055Reg() {
        int flashAddr = TypeContract.FlashAddress.ICN2055_REG;
        int ramId = 0x00;
        int dataLen = 1024;
        int ramSel = TypeContract.RamOpt.ICN2055REG_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    public int saveChannelLadJust() {
        int flashAddr = TypeContract.FlashAddress.CHANNEL_ADJUST_REG;
        int ramId = 0x00;
        int dataLen = 512;
        int ramSel = TypeContract.RamOpt.CHANNELADJUST_RAM_OP;
        return flashOpt(flashAddr, ramId, dataLen, ramSel);
    }

    /**
     * Chunk count comes from getAllDotNum, so the amount written depends on the panel parameters
     * in RAM. Each chunk stages 512 units and writes 2048 bytes.
     */
    public int saveRunLine() {
        int flash_addr = TypeContract.FlashAddress.BOARD_RUN_LINE;
        int ram_addr = TypeContract.SdRamAddress.POSITION_INFO;
        int opt_len = 512;
        int i = 0;
        int ret = -1;
        int allDotNum = 0;
        int forNum = 0;

        allDotNum = getAllDotNum();//像素
        // 每次搬运 512 个点，向上取整
        forNum = (allDotNum + 511) >> 9;
        mLogger.debug("saveRunLine: allDotNum = {}", forNum);

        // One 2048-byte buffer is reused for every pass; readRam refills it inside flashOpt before
        // each write.
        byte[] data = new byte[opt_len * 4];
        for (i = 0; i < forNum; i++) {
            RegisterFactory.sdRamOperate(ram_addr, 0, 1, opt_len);
            ret = flashOpt(flash_addr, 0x00, data, 0);
            ram_addr = ram_addr + opt_len;
            flash_addr = flash_addr + opt_len * 4;
        }

        return ret;
    }

    /**
     * Command codes 0x0000 to 0x0008 that name which group of tables to save.
     */
    public static class Cmd {
        public static final int SAVE_ALL = 0x0000;
        public static final int SAVE_PARAM = 0x0001;
        public static final int SAVE_FLASH_TOPOLOGY = 0x0002;
        public static final int SAVE_GAMMA = 0x0003;
        public static final int SAVE_DATA_GROUP_AND_ICN2055 = 0x0004;
        public static final int SAVE_METICULOUS_GRAY = 0x0005;
        public static final int SAVE_RUN_LINE_BIG_TABLE = 0x0006;
        public static final int SAVE_COLOR_MANAGER = 0x0007;
        public static final int SAVE_EXCEPT_RUN_LINE_TABLE = 0x0008;
    }
}
