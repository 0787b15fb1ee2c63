/*
 * Handles the space at base 0x2000000, kept in RAM under PARA_RAM_OP and in the PARAMTER flash
 * area. On cache init it loads the first 0x400 bytes of that RAM into the memory cache. A write
 * first goes through the inherited path. Then, for register 0x2000001 with at least one data byte
 * and cached byte 0x171 equal to 0x55, the first data byte picks a 256-byte gamma page from flash,
 * and that page is copied into RAM under BRIGHTNESS_GAMMA_RAM_OP.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.SpiManager;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public class ParameterSpace extends BaseSpace {

    private final IBaseLogger mLogger = LoggerManager.getRunningLogger("ParameterSpace");

    @Override
    protected void initMemoryCache() {
        mMemoryCache.setUseMemoryCache(true);
        mMemoryCache.setCacheSize(0x400);
        // Fills the 1024-byte cache from RAM offset 0; the 0x171 check in writeData reads from
        // this cache, not from RAM.
        readRam(0x0, mMemoryCache.getCache(), ramOpt());
    }

    @Override
    public void writeContextInit(TPRequestPacket mRequestPacket) {
        int ramAddress = getOffset(mRequestPacket.getRegAddress());
        context.ramAddress = ramAddress;
        context.flashAddress = flashAddress() + ramAddress;
        context.cmdOpSourceRam = ramOpt();
        context.isOperateRam = true;
        context.isOperateFlash = true;
    }

    @Override
    public void readContextInit(TPRequestPacket mRequestPacket) {
        context.ramAddress = getOffset(mRequestPacket.getRegAddress());
        context.cmdOpSourceRam = ramOpt();
        context.isOperateRam = true;
    }

    @Override
    protected TPResponsePacket writeData(TPRequestPacket mRequestPacket) {
        // The inherited write runs first and its response is returned unchanged, so the gamma step
        // below never alters the reply.
        TPResponsePacket responsePacket = super.writeData(mRequestPacket);
        boolean isPollBrightness = this.mMemoryCache.getCache()[0x171] == 0x55;
        if (mRequestPacket.getRegAddress() == 0x2000001 && isPollBrightness && mRequestPacket.getData().length > 0) {
            // The byte is read unsigned, so 0xFF means 255 rather than -1.
            newBrightnessGamma(mRequestPacket.getData()[0] & 0xFF);
        }
        return responsePacket;
    }

    private void newBrightnessGamma(int brightness) {
        mLogger.info("newBrightnessGamma: brightness = {}", brightness);
        // Integer division scales 0..255 onto pages 0..100; brightness 128 gives 12800 / 255 = 50,
        // and 255 gives 100.
        int offsetPage = brightness * 100 / 255;
        // Each page is 0x100 bytes, so page 50 starts 0x3200 past NEW_BRIGHTNESS_GAMMA_TABLE.
        int offset = (offsetPage << 8) + TypeContract.FlashAddress.NEW_BRIGHTNESS_GAMMA_TABLE;
        byte[] gamma = new byte[0x100];
        SpiManager.getInstance().readDataFromFlash(offset, gamma);
        // The whole page is written from RAM offset 0 and replaces the previous table.
        writeRam(0x0, gamma, TypeContract.RamOpt.BRIGHTNESS_GAMMA_RAM_OP);
    }

    @Override
    public int sdRamAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException(TypeContract.ErrorTip.NO_SD_RAM);
    }

    @Override
    public int baseAddress() {
        return 0x2000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.PARAMTER;
    }

    @Override
    public int ramOpt() {
        return TypeContract.RamOpt.PARA_RAM_OP;
    }
}
