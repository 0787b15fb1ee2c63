/*
 * Describes the space at base 0x1A000000, which has no SD RAM address, flash area or RAM op code
 * of its own. sdRamAddress, flashAddress and ramOpt each throw NovaUnsupportedException, and both
 * context initialisers are empty, so this class sets nothing in the context. Reads and writes go
 * through the inherited readData and writeData.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;

/**
 * 消除死点数据
 */
public class RemoveDeadPointRamSpace extends BaseSpace {

    @Override
    public void writeContextInit(TPRequestPacket mRequestPacket) {

    }

    @Override
    public void readContextInit(TPRequestPacket mRequestPacket) {

    }

    @Override
    public int sdRamAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException(TypeContract.ErrorTip.NO_SD_RAM);
    }

    @Override
    public int baseAddress() {
        return 0x1A000000;
    }

    @Override
    public int flashAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException(TypeContract.ErrorTip.NO_FLASH);
    }

    @Override
    public int ramOpt() throws NovaUnsupportedException {
        throw new NovaUnsupportedException(TypeContract.ErrorTip.NO_RAM_OPT);
    }


}
