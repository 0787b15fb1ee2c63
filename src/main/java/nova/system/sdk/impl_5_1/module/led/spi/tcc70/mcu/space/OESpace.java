/*
 * Fills the shared context for the space at base 0x06000000, using OE_RAM_OP for RAM and the
 * OE_TABLE flash area. writeContextInit records one offset from getOffset as both the RAM address
 * and the distance past flashAddress(), then flags RAM and flash. readContextInit records only the
 * RAM address and op code and flags RAM alone. sdRamAddress always throws
 * NovaUnsupportedException.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;

public class OESpace extends BaseSpace {

    @Override
    public void writeContextInit(TPRequestPacket mRequestPacket) {
        int ramAddress = getOffset(mRequestPacket.getRegAddress());
        context.ramAddress = ramAddress;
        // An offset of 0x20 gives a flash address of OE_TABLE + 0x20.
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
    public int sdRamAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException(TypeContract.ErrorTip.NO_SD_RAM);
    }

    @Override
    public int baseAddress() {
        return 0x06000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.OE_TABLE;
    }

    @Override
    public int ramOpt() {
        return TypeContract.RamOpt.OE_RAM_OP;
    }

}
