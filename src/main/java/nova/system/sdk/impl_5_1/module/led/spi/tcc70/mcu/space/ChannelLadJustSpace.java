/*
 * Reuses OESpace's handling unchanged and supplies only this table's RAM base address, its flash
 * location and its RAM operation code, the last two taken from TypeContract.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;

/**
 * The receiving card's channel adjustment registers (512 bytes), at base address 0x08000000. Kept
 * like the OE table: RAM and flash, no SDRAM.
 */
public class ChannelLadJustSpace extends OESpace {
    @Override
    public int baseAddress() {
        return 0x08000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.CHANNEL_ADJUST_REG;
    }

    @Override
    public int ramOpt() {
        return TypeContract.RamOpt.CHANNELADJUST_RAM_OP;
    }
}
