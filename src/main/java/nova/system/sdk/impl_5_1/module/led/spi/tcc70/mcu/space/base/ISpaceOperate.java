/*
 * Contract that SpaceFactory routes packets through. Each space reports its base address, which is
 * its map key, along with its RAM select, flash address and SDRAM address. The last three may
 * throw NovaUnsupportedException, which the factory's SDRAM lookup catches.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base;

import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public interface  ISpaceOperate {
    TPResponsePacket operate(TPRequestPacket packet);

    int baseAddress();

    int ramOpt() throws NovaUnsupportedException;
    int flashAddress() throws NovaUnsupportedException;
    int sdRamAddress() throws NovaUnsupportedException;
    int readRam(int address, byte[] data, int ramOpt);
    int writeRam(int address, byte[] data, int ramOpt);
}
