/*
 * Fills the shared context for requests in the space whose base is 0x1B000000, using the
 * ICN2055REG_RAM_OP op code and the ICN2055_REG flash area. writeContextInit takes one offset from
 * getOffset, stores it as the RAM address and adds it to flashAddress(), then raises both the RAM
 * and flash flags. readContextInit sets only the RAM address, the op code and the RAM flag.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;

public class ICN2055RamSpace extends BaseSpace {
    @Override
    public void writeContextInit(TPRequestPacket mRequestPacket) {
        int ramAddress = getOffset(mRequestPacket.getRegAddress());
        context.ramAddress = ramAddress;
        context.cmdOpSourceRam = ramOpt();
        // Flash and RAM share one offset, so an offset of 0x10 gives a flash address of
        // ICN2055_REG + 0x10.
        context.flashAddress = flashAddress() + ramAddress;
        context.isOperateFlash = true;
        context.isOperateRam = true;
    }

    @Override
    public void readContextInit(TPRequestPacket mRequestPacket) {
        context.ramAddress = getOffset(mRequestPacket.getRegAddress());
        context.cmdOpSourceRam = ramOpt();
        context.isOperateRam = true;
    }

    @Override
    public int sdRamAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException(TypeContract.ErrorTip.NO_SD_RAM);
    }

    @Override
    public int baseAddress() {
        return 0x1B000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.ICN2055_REG;
    }

    @Override
    public int ramOpt() {
        return TypeContract.RamOpt.ICN2055REG_RAM_OP;
    }
}
