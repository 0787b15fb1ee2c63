/*
 * Reuses OESpace's handling unchanged and supplies only this table's RAM base address, its flash
 * location and its RAM operation code, the last two from TypeContract.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;

/**
 * The receiving card's data group exchange table (512 bytes), at base address 0x07000000. Kept
 * like the OE table: RAM and flash, no SDRAM.
 */
public class DataGroupChangeSpace extends OESpace {
    @Override
    public int baseAddress() {
        return 0x07000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.GROUP_SWAP;
    }

    @Override
    public int ramOpt() {
        return TypeContract.RamOpt.GROUP_EXCHANGE_RAM_OP;
    }
}
