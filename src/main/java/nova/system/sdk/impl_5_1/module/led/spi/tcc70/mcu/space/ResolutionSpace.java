/*
 * Moves resolution values between requests and RegisterFactory's register objects for the space at
 * base 0xF1000000. Writes to 0xF1000000 take width bytes and then optional height bytes, while
 * writes to 0xF1000002 take height bytes only. Each pair of bytes is set on a register pair's
 * fields and pushed with write(). Reads fill a buffer of the requested length from flash at the
 * matching register's ADDRESS. The context initialisers are empty, and the flash, RAM op and SD
 * RAM accessors all throw.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.SpiManager;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.RegisterFactory;
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.util.BitConverter;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public class ResolutionSpace extends BaseSpace {
    private IBaseLogger mLogger = LoggerManager.getRunningLogger("ResolutionSpace");

    @Override
    public void writeContextInit(TPRequestPacket mRequestPacket) {

    }

    @Override
    public void readContextInit(TPRequestPacket mRequestPacket) {

    }


    @Override
    protected TPResponsePacket writeData(TPRequestPacket mRequestPacket) {
        byte[] data = mRequestPacket.getData();
        // Bytes 0-1 hold the width, with data[0] going to the 0_7 field and data[1] to the 8_15
        // field, so a width of 1920 (0x0780) arrives as 0x80, 0x07. Bytes 2-3 hold the height.
        if (mRequestPacket.getRegAddress() == 0xF1000000) {
            // Fewer than two bytes writes nothing; two or three bytes update only the width,
            // because the height needs all four.
            if (data.length >= 2) {
                RegisterFactory.wRegister26To27.wRegister26.resolutionWidth0_7.value = data[0];
                RegisterFactory.wRegister26To27.wRegister27.resolutionWidth8_15.value = data[1];
                RegisterFactory.wRegister26To27.write();
            }
            if (data.length >= 4) {
                RegisterFactory.wRegister28To29.wRegister28.resolutionHeight0_7.value = data[2];
                RegisterFactory.wRegister28To29.wRegister29.resolutionHeight8_15.value = data[3];
                RegisterFactory.wRegister28To29.write();
            }

        } else if (mRequestPacket.getRegAddress() == 0xF1000002) {
            if (data.length >= 2) {
                RegisterFactory.wRegister28To29.wRegister28.resolutionHeight0_7.value = data[0];
                RegisterFactory.wRegister28To29.wRegister29.resolutionHeight8_15.value = data[1];
                RegisterFactory.wRegister28To29.write();
            }
        }

        // Every write, including one to another address or one with too little data, reports
        // status 0x0 with no data.
        return mRequestPacket.makeResponsePacket(null, (byte) 0x0);
    }

    @Override
    protected TPResponsePacket readData(TPRequestPacket mRequestPacket) {
        // For an address that matches neither branch, this zero-filled buffer is returned as it
        // is.
        byte[] responseData = new byte[mRequestPacket.getDataLen()];
        if (mRequestPacket.getRegAddress() == 0xF1000000) {
            // The values come from flash at the register's ADDRESS, not from the register objects
            // that writeData sets.
            SpiManager.getInstance().readDataFromFlash(RegisterFactory.wRegister26To27.wRegister26.ADDRESS, responseData);
        } else if (mRequestPacket.getRegAddress() == 0xF1000002) {
            SpiManager.getInstance().readDataFromFlash(RegisterFactory.wRegister28To29.wRegister28.ADDRESS, responseData);
        }
        mLogger.debug("data = {}", BitConverter.toHexString(responseData));
        return mRequestPacket.makeResponsePacket(responseData, (byte) 0x0);
    }

    @Override
    public int sdRamAddress() throws NovaUnsupportedException {
        throw new NovaUnsupportedException(TypeContract.ErrorTip.NO_SD_RAM);
    }

    @Override
    public int baseAddress() {
        return 0xF1000000;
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
