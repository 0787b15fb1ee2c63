/*
 * Fills the shared context for the space at base 0x3000000, which is reached through the
 * RUN_LINE_TABLE SD RAM address and the MODULE_RUN_LINE flash area. A write sets the SD RAM
 * address, op code 0 and a flash address, and raises the SD RAM, RAM and flash flags. A read sets
 * only the SD RAM address and the SD RAM and RAM flags.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;

/**
 * 模组校正表
 */
public class ModuleAlignmentTableSpace extends BaseSpace {
    @Override
    public void writeContextInit(TPRequestPacket mRequestPacket) {
        context.sdRamAddress = sdRamAddress();
        context.cmdOpSourceRam = ramOpt();
        context.flashAddress = flashAddress() + getOffset(mRequestPacket.getRegAddress());
        context.isOperateSdRam = true;
        context.isOperateRam = true;
        context.isOperateFlash = true;
    }

    @Override
    public void readContextInit(TPRequestPacket mRequestPacket) {
        context.sdRamAddress = sdRamAddress();
        context.isOperateSdRam = true;
        context.isOperateRam = true;
    }

    @Override
    public int sdRamAddress() {
        return TypeContract.SdRamAddress.RUN_LINE_TABLE;
    }

    @Override
    public int baseAddress() {
        return 0x3000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.MODULE_RUN_LINE;
    }

    @Override
    protected int getOffset(int regAddress) {
        // Only the low 12 bits count, so register 0x3000ABC gives offset 0xABC.
        return regAddress & 0xFFF;
    }

    @Override
    public int ramOpt() {
        return 0;
    }
}
