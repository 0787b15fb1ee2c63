package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;

/**
 * The receiving card's command RAM: commands are written to it, and read back, there; it has no
 * flash or SDRAM copy. The receiving card's address map is not in the tree: the base address
 * 0x01000000 is picked like the sender card's command page (PackageDataTypeL.CmdRegisterAddress).
 */
public class CommandSpace extends BaseSpace {
    @Override
    public void writeContextInit(TPRequestPacket mRequestPacket) {
        context.ramAddress = getOffset(mRequestPacket.getRegAddress());
        context.cmdOpSourceRam = ramOpt();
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
        throw new NovaUnsupportedException("no sd ram address");
    }

    @Override
    public int baseAddress() {
        return 0x01000000;
    }

    @Override
    public int flashAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException("no flash address");
    }

    @Override
    public int ramOpt() {
        return TypeContract.RamOpt.CMD_RAM_OP;
    }
}
