/*
 * Sends each request packet to the space that owns its register address, and holds the busy state
 * that every space checks. operate gets a base address from the packet, looks the space up in a
 * map filled once at class load, and keeps the last space found. All fields are static, so the
 * cached space, the busy flag and the map are shared by every caller.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import java.util.HashMap;
import java.util.Map;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.BusyHandler;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.ISpaceOperate;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public class SpaceFactory {
    /**
     * Keyed by each space's baseAddress(). A second space with the same base would replace the
     * first in put, so only one of them could be reached.
     */
    private final static Map<Integer, ISpaceOperate> mSpaces = new HashMap<>();
    /**
     * Last space used by operate. It is null before the first call, and again after any lookup
     * that finds nothing.
     */
    private static ISpaceOperate mCurrentSpace;
    private final static ISpaceOperate mInvalidSpace = new InvalidSpace();
    private static BusyHandler mBusyHandler = new BusyHandler();
    private static final IBaseLogger mLogger = LoggerManager.getRunningLogger("SpaceFactory");

    static {
        // Each space is built only once, so its context and memory cache last across every packet
        // routed to it.
        ISpaceOperate commandSpace = new CommandSpace();
        ISpaceOperate parameterSpace = new ParameterSpace();
        ISpaceOperate moduleAlignmentTableSpace = new ModuleAlignmentTableSpace();
        ISpaceOperate scannerAlignmentTableSpace = new ScannerAlignmentTableSpace();
        ISpaceOperate irregularCabinetInfoSpace = new IrregularCabinetInfoSpace();
        ISpaceOperate gammaSpace = new GammaSpace();
        ISpaceOperate oeSpace = new OESpace();
        ISpaceOperate ramATableSpace = new RamATableSpace();
        ISpaceOperate ramBTableSpace = new RamBTableSpace();
        ISpaceOperate ramCTableSpace = new RamCTableSpace();
        ISpaceOperate newOETable = new NewOETable();
        ISpaceOperate icn2055RamSpace = new ICN2055RamSpace();
        ISpaceOperate dataGroupChangeSpace = new DataGroupChangeSpace();
        ISpaceOperate channelLadJustSpace = new ChannelLadJustSpace();
        ISpaceOperate irregularGroupInfoSpace = new IrregularGroupInfoSpace();
        ISpaceOperate resolutionSpace = new ResolutionSpace();
        mSpaces.put(commandSpace.baseAddress(), commandSpace);
        mSpaces.put(parameterSpace.baseAddress(), parameterSpace);
        mSpaces.put(moduleAlignmentTableSpace.baseAddress(), moduleAlignmentTableSpace);
        mSpaces.put(scannerAlignmentTableSpace.baseAddress(), scannerAlignmentTableSpace);
        mSpaces.put(irregularCabinetInfoSpace.baseAddress(), irregularCabinetInfoSpace);
        mSpaces.put(gammaSpace.baseAddress(), gammaSpace);
        mSpaces.put(oeSpace.baseAddress(), oeSpace);
        mSpaces.put(ramATableSpace.baseAddress(), ramATableSpace);
        mSpaces.put(ramBTableSpace.baseAddress(), ramBTableSpace);
        mSpaces.put(ramCTableSpace.baseAddress(), ramCTableSpace);
        mSpaces.put(newOETable.baseAddress(), newOETable);
        mSpaces.put(icn2055RamSpace.baseAddress(), icn2055RamSpace);
        mSpaces.put(dataGroupChangeSpace.baseAddress(), dataGroupChangeSpace);
        mSpaces.put(channelLadJustSpace.baseAddress(), channelLadJustSpace);
        mSpaces.put(irregularGroupInfoSpace.baseAddress(), irregularGroupInfoSpace);
        mSpaces.put(resolutionSpace.baseAddress(), resolutionSpace);
    }

    public static TPResponsePacket operate(TPRequestPacket packet){
        int baseAddress = calBaseAddress(packet.getRegAddress());
        // Looks up again only when the base changes. For example, 0x04000010 and 0x04000200 both
        // map to 0x04000000 and reuse the same instance.
        if(mCurrentSpace == null || mCurrentSpace.baseAddress() != baseAddress) {
            mCurrentSpace = getSpaceOperate(baseAddress);
        }
        if(mCurrentSpace != null) {
            return mCurrentSpace.operate(packet);
        } else {
            return mInvalidSpace.operate(packet);
        }
    }

    public static ISpaceOperate getSpaceOperate(int baseAddress) {
        return mSpaces.get(baseAddress);
    }

    /**
     * Matches the exact runtime class, so a subclass of clazz gives null. The unchecked cast to T
     * is left to the caller.
     */
    public static <T> T getSpaceUseBaseAddress(int baseAddress, Class<? extends ISpaceOperate> clazz) {
        ISpaceOperate space = getSpaceOperate(baseAddress);
        if(clazz.equals(space.getClass())) {
            return (T) space;
        }
        return null;
    }

    public static <T> T getSpaceUseSdRamAddress(int sdRamAddress, Class<? extends ISpaceOperate> clazz) {
        // Scans in HashMap order, so which space comes back is not fixed if several share the
        // address and class. A space whose sdRamAddress() throws ends the whole scan, and null is
        // returned.
        try {
            for (int baseAddress : mSpaces.keySet()) {
                ISpaceOperate operate = mSpaces.get(baseAddress);
                if (operate != null && (sdRamAddress == operate.sdRamAddress() && clazz.equals(operate.getClass()))) {
                    return (T) operate;
                }
            }
        } catch (NovaUnsupportedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Delegates to the fallback instance, so callers reach RAM without looking up a space.
     * writeRam below works the same way.
     */
    public static int readRam(int address, byte[] data, int ramOpt) {
        return mInvalidSpace.readRam(address, data, ramOpt);
    }

    public static int writeRam(int address, byte[] data, int ramOpt) {
        return mInvalidSpace.writeRam(address, data, ramOpt);
    }

    /**
     * BaseSpace.operate queues writes here while isBusy is true.
     */
    public static boolean sendToBusyHandler(TPRequestPacket packet) {
        return mBusyHandler.sendMessage(packet);
    }

    public static boolean isBusy() {
        return mBusyHandler.isBusy;
    }

    /**
     * Writes the handler's flag directly. Every space's operate reads it first to choose between
     * hardware access and the busy path.
     */
    public static void setBusy(boolean busy) {
        mBusyHandler.isBusy = busy;
    }

    /**
     * Takes the top byte as the base, e.g. 0x04001234 gives 0x04000000. When that byte is 0x03,
     * more bits are kept, e.g. 0x03012345 gives 0x03002000.
     */
    private static int calBaseAddress(int address) {
        // 特殊处理某个分区
        if((address & 0xFF000000) == 0x03000000) {
            return (address & 0x0FF0F000);
        }
        // 正常处理分区
        return (address & 0xFF000000); // 高8bit
    }
}
