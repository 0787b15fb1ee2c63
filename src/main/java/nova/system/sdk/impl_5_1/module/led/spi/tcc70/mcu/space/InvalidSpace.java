/*
 * Answers requests without reading or writing any memory, and every reply carries status 0x0. Both
 * context initialisers are empty and baseAddress is 0. flashAddress, ramOpt and sdRamAddress each
 * throw NovaUnsupportedException with their matching error tip.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public class InvalidSpace extends BaseSpace {
    @Override
    protected TPResponsePacket writeData(TPRequestPacket mRequestPacket) {
        // Writes are discarded; the response carries null data and status 0x0.
        return mRequestPacket.makeResponsePacket(null, (byte) 0x0);
    }

    @Override
    protected TPResponsePacket readData(TPRequestPacket mRequestPacket) {
        // Reads return a zero-filled array of the requested length, so a getDataLen() of 8 yields
        // eight 0x00 bytes.
        return mRequestPacket.makeResponsePacket(new byte[mRequestPacket.getDataLen()], (byte) 0x0);
    }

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
        return 0x0;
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
