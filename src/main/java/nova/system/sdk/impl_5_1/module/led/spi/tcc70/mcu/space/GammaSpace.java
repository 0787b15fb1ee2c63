/*
 * Reuses OESpace's handling unchanged and supplies only the gamma table's RAM base, flash location
 * and RAM operation code from TypeContract.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.TypeContract;

/**
 * The receiving card's gamma table (1536 bytes), at base address 0x05000000. Kept like the OE
 * table: RAM and flash, no SDRAM.
 */
public class GammaSpace extends OESpace {
    @Override
    public int baseAddress() {
        return 0x05000000;
    }

    @Override
    public int flashAddress() {
        return TypeContract.FlashAddress.GAMMA_TABLE;
    }

    @Override
    public int ramOpt() {
        return TypeContract.RamOpt.GAMMA_RAM_OP;
    }
}
