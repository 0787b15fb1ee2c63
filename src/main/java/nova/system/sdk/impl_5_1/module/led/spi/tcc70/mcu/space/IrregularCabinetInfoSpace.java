/*
 * Fills the shared context for the space at base 0x3004000, which is reached through the
 * IRREGULAR_CABINET_INFO SD RAM address. A write sets the SD RAM address, a RAM op code of 0 and a
 * flash address, and raises the SD RAM, RAM and flash flags. A read sets only the SD RAM address
 * and the SD RAM and RAM flags.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;

public class IrregularCabinetInfoSpace extends BaseSpace {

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
        return TypeContract.SdRamAddress.IRREGULAR_CABINET_INFO;
    }

    @Override
    public int baseAddress() {
        return 0x3004000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.IRREGULAR_CABINET_INFO;
    }

    @Override
    protected int getOffset(int regAddress) {
        // Keeps the low 12 bits, so offsets run from 0 to 0xFFF; register 0x3004123 gives 0x123,
        // which is then added to the flash address.
        return regAddress & 0xFFF;
    }

    @Override
    public int ramOpt() {
        return 0;
    }
}
