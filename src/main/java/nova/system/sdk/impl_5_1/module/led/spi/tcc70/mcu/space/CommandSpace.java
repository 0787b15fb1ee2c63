/*
 * Handles the receiving card's command registers, which exist only in RAM. Both context
 * initializers send reads and writes to RAM at the request's offset. writeData turns a write at
 * the base address into a background flash save through mFlashOpt and passes every other write to
 * BaseSpace. sdRamAddress and flashAddress always throw NovaUnsupportedException, code 5, so any
 * path that needs those copies fails for this space.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.FlashOperate;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.basecomponent.util.BitConverter;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

/**
 * The receiving card's command RAM, with no flash or SDRAM copy, at base address 0x01000000 like
 * the sender card's command page (PackageDataTypeL.CmdRegisterAddress); a write at its base
 * address is a save command (see writeData).
 */
public class CommandSpace extends BaseSpace {
    /**
     * Reads and writes get the same context: the offset getOffset derives from the request
     * address, the command RAM operation and the RAM-only flag.
     */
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

    /**
     * A write at the base address is a save command: its first two data bytes, low byte first, are
     * a FlashOperate.Cmd code (00 00 saves all).
     * The save runs on its own thread with the hardware busy, so writes that come meanwhile queue
     * on the BusyHandler and run after it. A code with no save in FlashOperate answers 4; other
     * addresses are command RAM.
     */
    @Override
    protected TPResponsePacket writeData(TPRequestPacket mRequestPacket) {
        if (mRequestPacket.getRegAddress() != baseAddress()) {
            return super.writeData(mRequestPacket);
        }
        final Runnable save;
        // Needs at least two data bytes. Example: data 03 00 gives 3, and 00 01 gives 256.
        switch (BitConverter.bytesToShort(mRequestPacket.getData(), 0)) {
            case FlashOperate.Cmd.SAVE_ALL:
                save = mFlashOpt::saveParamToFlash;
                break;
            case FlashOperate.Cmd.SAVE_PARAM:
                save = mFlashOpt::saveParam;
                break;
            case FlashOperate.Cmd.SAVE_FLASH_TOPOLOGY:
                save = mFlashOpt::saveFlashTopologyInfo;
                break;
            case FlashOperate.Cmd.SAVE_GAMMA:
                save = mFlashOpt::saveGamma;
                break;
            case FlashOperate.Cmd.SAVE_DATA_GROUP_AND_ICN2055:
                // Both saves run one after the other on the save thread, data group exchange
                // first.
                save = () -> {
                    mFlashOpt.saveGroupExchange();
                    mFlashOpt.saveICN2055Reg();
                };
                break;
            case FlashOperate.Cmd.SAVE_RUN_LINE_BIG_TABLE:
                save = mFlashOpt::saveRunLine;
                break;
            default:
                // An unknown code returns at once; the busy flag is untouched and no thread is
                // started.
                return mRequestPacket.makeResponsePacket(null, (byte) 4);
        }
        // Busy is set on the caller's thread before the save thread starts, so a write that
        // arrives before that thread gets scheduled already finds the hardware busy.
        SpaceFactory.setBusy(true);
        new Thread(() -> {
            save.run();
            // Cleared only after the chosen save has run.
            SpaceFactory.setBusy(false);
        }, "save_to_flash").start();
        // Ack 0 means the save has started, not that it is done; the reply goes out while the save
        // may still be running.
        return mRequestPacket.makeResponsePacket(null, (byte) 0);
    }

    @Override
    public int sdRamAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException(TypeContract.ErrorTip.NO_SD_RAM);
    }

    @Override
    public int baseAddress() {
        return 0x01000000;
    }

    @Override
    public int flashAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException(TypeContract.ErrorTip.NO_FLASH);
    }

    @Override
    public int ramOpt() {
        return TypeContract.RamOpt.CMD_RAM_OP;
    }
}
