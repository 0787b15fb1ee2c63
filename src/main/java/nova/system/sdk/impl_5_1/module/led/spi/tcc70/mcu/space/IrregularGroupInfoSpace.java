/*
 * Fills the shared context for the space at base 0x28000000 using SD RAM, RAM with op code 0 and,
 * on writes, the IRREGULAR_GROUP_INFO flash area. Unlike the cabinet space, it also sets
 * cmdOpSourceRam on reads and keeps the inherited getOffset for the flash address. Each write
 * first puts one 0x00 byte at RAM offset 0x1D7 under PARA_RAM_OP, then runs the inherited write.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public class IrregularGroupInfoSpace extends BaseSpace {
    @Override
    public void writeContextInit(TPRequestPacket mRequestPacket) {
        context.cmdOpSourceRam = ramOpt();
        context.sdRamAddress = sdRamAddress();
        context.flashAddress = flashAddress() + getOffset(mRequestPacket.getRegAddress());
        context.isOperateRam = true;
        context.isOperateSdRam = true;
        context.isOperateFlash = true;

    }

    @Override
    public void readContextInit(TPRequestPacket mRequestPacket) {
        context.cmdOpSourceRam = ramOpt();
        context.sdRamAddress = sdRamAddress();
        context.isOperateRam = true;
        context.isOperateSdRam = true;
    }

    @Override
    protected TPResponsePacket writeData(TPRequestPacket mRequestPacket) {
        // This byte goes out before super.writeData, so it is already written even if the
        // inherited write then throws.
        writeRam(0x1D7, new byte[]{(byte) 0x00}, TypeContract.RamOpt.PARA_RAM_OP);
        return super.writeData(mRequestPacket);
    }

    @Override
    public int ramOpt() {
        return 0;
    }

    @Override
    public int sdRamAddress() {
        return TypeContract.SdRamAddress.IRREGULAR_GROUP_INFO;
    }

    @Override
    public int baseAddress() {
        return 0x28000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.IRREGULAR_GROUP_INFO;
    }
}
