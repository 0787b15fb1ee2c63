/*
 * Sets up requests for the space at base 0x04000000. A write goes to RAM address 0 with RAM select
 * 0, then to SDRAM at POSITION_INFO plus the word offset, then to flash at BOARD_RUN_LINE plus the
 * byte offset. A read copies the SDRAM words into RAM and returns them.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.base.BaseSpace;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;

public class ScannerAlignmentTableSpace extends BaseSpace {

    @Override
    public int baseAddress() {
        return 0x04000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.BOARD_RUN_LINE;
    }

    @Override
    public int sdRamAddress() {
        return TypeContract.SdRamAddress.POSITION_INFO;
    }

    @Override
    public int ramOpt() {
        return 0x0;
    }

    @Override
    public void writeContextInit(TPRequestPacket packet) {
        context.sdRamAddress = sdRamAddress();
        context.cmdOpSourceRam = ramOpt();
        // Flash gets the full byte offset, so 0x04000010 adds 0x10 here, while writeData adds only
        // offset >> 2 to the SDRAM base.
        context.flashAddress = flashAddress() + getOffset(packet.getRegAddress());
        context.isOperateSdRam = true;
        context.isOperateRam = true;
        context.isOperateFlash = true;
    }

    @Override
    public void readContextInit(TPRequestPacket packet) {
        context.sdRamAddress = sdRamAddress();
        context.isOperateSdRam = true;
        context.isOperateRam = true;
    }
}
