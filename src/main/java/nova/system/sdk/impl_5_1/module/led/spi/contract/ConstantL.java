/*
 * Shared constants: byte codes for card types and device node paths, where SOLIDIFY is the block
 * device that SenderCardAdapter.solidify copies the FPGA cache to.
 */
package nova.system.sdk.impl_5_1.module.led.spi.contract;

public class ConstantL {
    public static final class Card {
        public static final byte SENDER = 0;
        public static final byte RECEIVER = 1;
        public static final byte FUNCTION = 2;
        public static final byte DECONCENTRATOR = 3;
    }

    public static final class SYS_PATH {
        public static final String SOLIDIFY = "/dev/block/mmcblk0p17";
        public static final String EDID = "/dev/adv7612_misc";
        public static final String SPI = "/dev/spi_misc";
    }


}
