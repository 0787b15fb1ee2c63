package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;

/**
 * The receiving card's channel adjustment registers (512 bytes). Like OESpace, RAM and flash, no SDRAM. The
 * receiving card's address map is not in the tree: its base address 0x08000000 is a free one picked here.
 */
public class ChannelLadJustSpace extends BaseSpace {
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
    public int sdRamAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException("no sd ram address");
    }

    @Override
    public int baseAddress() {
        return 0x08000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.CHANNEL_ADJUST_REG;
    }

    @Override
    public int ramOpt() {
        return TypeContract.RamOpt.CHANNELADJUST_RAM_OP;
    }
}
