/*
 * Carries out one request for a space. operate clears the context and has the subclass fill it;
 * then writeData or readData work through RAM, SDRAM and flash in a fixed order set by the context
 * flags. An address splits into a space base in the top byte and a byte offset in the low 24 bits,
 * and SDRAM is addressed in 4-byte words. While SpaceFactory reports busy, writes are queued, and
 * reads come from the memory cache or as zeros.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.SpiManager;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.FlashOperate;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.MemoryCache;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.SpaceContext;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.SpaceFactory;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.RegisterFactory;
import nova.system.sdk.inter.core.basecomponent.exception.NovaInvalidParamsException;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.util.BitConverter;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public abstract class BaseSpace implements ISpaceOperate {
    protected static FlashOperate mFlashOpt = new FlashOperate();
    /**
     * Per-space copy of the data. Writes fill it and reads use it while busy, but only when
     * isUseMemoryCache() is true.
     */
    protected final MemoryCache mMemoryCache = new MemoryCache();
    /**
     * Reset by operate for every packet, so the += on sdRamAddress in writeData and readData
     * starts from the subclass's base each time.
     */
    protected SpaceContext context = new SpaceContext();
    private final IBaseLogger mLogger = LoggerManager.getRunningLogger("BaseSpace");

    /**
     * initMemoryCache runs here, before a subclass's own field initializers, so an override must
     * not depend on them.
     */
    public BaseSpace() {
        initMemoryCache();
    }

    @Override
    public TPResponsePacket operate(TPRequestPacket packet) {
        context.reset();
        TPResponsePacket responsePacket = null;
        // Code 1 is handled as a write; every other code is handled as a read.
        if (packet.getCode() == 1) {
            mLogger.debug("write request: space = {}, address = {}, dataLen = {}, data = {}", this.getClass().getSimpleName()
                    , Integer.toHexString(packet.getRegAddress()), packet.getDataLen(), BitConverter.toHexString(packet.getData()));
            if (!SpaceFactory.isBusy()) {
                writeContextInit(packet);
                responsePacket = writeData(packet);
            } else {
                // The queued write still gets an ack of 0, so the response looks the same as a
                // completed write.
                SpaceFactory.sendToBusyHandler(packet);
                mLogger.warn("writeData: hardware is busying, send to busy handler");
                responsePacket = packet.makeResponsePacket(null, (byte) 0);
            }
            if (responsePacket != null) {
                mLogger.debug("write response: space = {}, address = {}, ack = {}", this.getClass().getSimpleName()
                        , Integer.toHexString(responsePacket.getRegAddress()), responsePacket.getAck());
            }
        } else {
            mLogger.debug("read request: space = {}, address = {}, dataLen = {}", this.getClass().getSimpleName()
                    , Integer.toHexString(packet.getRegAddress()), packet.getDataLen());
            if (!SpaceFactory.isBusy()) {
                readContextInit(packet);
                responsePacket = readData(packet);
            } else {
                mLogger.warn("readData: hardware is busying");
                // 忙的时候优先从缓存中读取
                byte[] data = new byte[packet.getDataLen()];
                // The buffer starts zero-filled, so with no cache in use the response carries
                // dataLen zero bytes.
                if (mMemoryCache.isUseMemoryCache()) {
                    mLogger.info("readData: from memory cache");
                    try {
                        mMemoryCache.read(getOffset(packet.getRegAddress()), data);
                    } catch (NovaInvalidParamsException e) {
                        mLogger.error("readData: exception {}", e);
                    }
                }

                responsePacket = packet.makeResponsePacket(data, (byte) 0);
            }
            if (responsePacket != null) {
                mLogger.debug("read response: space = {}, address = {}, ack = {}, data = {}", this.getClass().getSimpleName()
                        , Integer.toHexString(responsePacket.getRegAddress()), responsePacket.getAck(), BitConverter.toHexString(responsePacket.getData()));
            }
        }
        return responsePacket;
    }

    public abstract void readContextInit(TPRequestPacket packet);

    public abstract void writeContextInit(TPRequestPacket packet);

    protected TPResponsePacket writeData(TPRequestPacket packet) {
        byte[] data = packet.getData();
        int offset = getOffset(packet.getRegAddress());
        // 写ram
        if (context.isOperateRam) {
            // Writes the cleared RAM flag before the transfer. The cache is updated only after the
            // RAM write, at the same byte offset.
            RegisterFactory.wRegister1.cmdRamReadingByNios.value = 0;
            RegisterFactory.wRegister1.write();
            writeRam(context.ramAddress, data, context.cmdOpSourceRam);
            if (mMemoryCache.isUseMemoryCache()) {
                try {
                    mMemoryCache.write(offset, data);
                } catch (NovaInvalidParamsException e) {
                    mLogger.error("writeData: memory cache exception {}", e);
                }
            }
        }

        // 写sdram
        if (context.isOperateSdRam) {
            // Offset 0x1234 becomes word 0x48D, and 5 bytes round up to (5+3)>>2 = 2 words.
            int sdramOffset = offset >> 2;
            int wordCount = (packet.getDataLen() + 3) >> 2;
            context.sdRamAddress += sdramOffset;
            RegisterFactory.wRegister1.sdRamBusOccupy.value = 0;
            RegisterFactory.wRegister1.write();

            // Transfers wordCount words between RAM at context.ramAddress and SDRAM, with 0 where
            // readData passes 1. It runs after the RAM step, so the data just written to RAM is
            // already in place.
            RegisterFactory.sdRamOperate(context.sdRamAddress, context.ramAddress, 0, wordCount);
            RegisterFactory.wRegister1.sdRamBusOccupy.value = 0;
            RegisterFactory.wRegister1.write();
        }

        // 写flash
        if (context.isOperateFlash) {
            // Flash receives the packet's whole data at the address the subclass set, with the
            // offset already included.
            SpiManager.getInstance().saveParamToFlash(context.flashAddress, data);
        }

        return packet.makeResponsePacket(null, (byte) 0);
    }

    /**
     * Fills a zeroed buffer of dataLen bytes; if no flag is set, the response carries those zeros.
     */
    protected TPResponsePacket readData(TPRequestPacket packet) {
        byte[] data = new byte[packet.getDataLen()];
        int offset = getOffset(packet.getRegAddress());

        // 读sdram
        if (context.isOperateSdRam) {
            // 读取到ram
            int sdramOffset = offset >> 2;
            context.sdRamAddress += sdramOffset;
            int wordCount = (packet.getDataLen() + 3) >> 2;
            RegisterFactory.wRegister1.sdRamBusOccupy.value = 0;
            RegisterFactory.wRegister1.write();
            RegisterFactory.sdRamOperate(context.sdRamAddress, 0, 1, wordCount); // 从sdram读取到ram
            RegisterFactory.wRegister1.sdRamBusOccupy.value = 0;
            RegisterFactory.wRegister1.write();
            // 读取数据源为ram
            context.ramAddress = 0;
            // Points the RAM step at address 0 and select 0, where the SDRAM copy just put the
            // words. They are returned only if isOperateRam is also set.
            context.cmdOpSourceRam = 0;
        }

        // 读ram
        if (context.isOperateRam) {
            readRam(context.ramAddress, data, context.cmdOpSourceRam);
        }

        return packet.makeResponsePacket(data, (byte) 0);
    }

    @Override
    public int readRam(int ramAddress, byte[] bytes, int cmdOpSourceRam) {
        // Changes the RAM select only when it differs from the current one, then reads
        // bytes.length bytes over SPI.
        if (!RegisterFactory.isSameRamOpt(cmdOpSourceRam)) {
            RegisterFactory.fpgaRamSel(cmdOpSourceRam);
        }

        return SpiManager.getInstance().readRam(ramAddress, bytes);
    }

    public int readRam(int ramAddress, byte[] bytes, int start, int length, int cmdOpSourceRam) {
        // Rejects a range past the end of the buffer, a start outside the buffer, or a start not
        // below length, and returns -1. For example, start 0 with length 0 is rejected.
        if (start + length > bytes.length || start >= bytes.length || start >= length) {
            mLogger.error("readRam invalid param, data.length = {}, offset = {}, length = {}",bytes.length, start, length);
            return -1;
        }

        byte[] readBytes = new byte[length];
        int result = readRam(ramAddress, readBytes, cmdOpSourceRam);

        // Copies all length bytes into place whatever the read returned.
        System.arraycopy(readBytes, 0, bytes, start, length);
        return result;
    }

    public int readSingleDataFromRam(int ramAddress, int cmdOpSourceRam) {
        byte[] data = new byte[1];
        // 读ram
        readRam(ramAddress, data, cmdOpSourceRam);

        // Returns the byte as 0 to 255, e.g. 0xFF gives 255 rather than -1. The read's result is
        // ignored.
        return toInt(data[0]);
    }

    @Override
    public int writeRam(int ramAddress, byte[] bytes, int cmdOpSourceRam) {
        if (!RegisterFactory.isSameRamOpt(cmdOpSourceRam)) {
            RegisterFactory.fpgaRamSel(cmdOpSourceRam);
        }

        return SpiManager.getInstance().writeRam(ramAddress, bytes);
    }

    public int writeRam(int ramAddress, byte[] bytes, int start, int length, int cmdOpSourceRam) {
        // Uses the same three checks as the read overload. For example, an 8-byte array with start
        // 2 and length 4 passes, and bytes 2 to 5 are sent.
        if (start + length > bytes.length || start >= bytes.length || start >= length) {
            mLogger.error("writeRam invalid param, data.length = {}, offset = {}, length = {}", bytes.length, start, length);
            return -1;
        }

        byte[] writeBytes = new byte[length];
        System.arraycopy(bytes, start, writeBytes, 0, length);

        return writeRam(ramAddress, writeBytes, cmdOpSourceRam);
    }

    public int writeSingleDataToRam(int ramAddress, int data, int cmdOpSourceRam) {
        byte[] writeBytes = new byte[1];
        // Keeps only the low 8 bits, e.g. 0x1FF is written as 0xFF.
        writeBytes[0] = (byte) data;

        return writeRam(ramAddress, writeBytes, cmdOpSourceRam);
    }

    public int toInt(byte data) {
        return (data & 0xFF);
    }

    /**
     * Hook for a subclass to set up mMemoryCache. The base version leaves it as constructed.
     */
    protected void initMemoryCache() {
    }

    /**
     * Drops the top byte that holds the space base, e.g. 0x04001234 gives 0x001234.
     */
    protected int getOffset(int address) {
        return address & 0x00FFFFFF;
    }
}
