/*
 * Groups integer constants for this SPI path: RAM operation selectors, SDRAM and flash offsets,
 * register addresses and SPI command codes, plus three fixed error message strings. The nested
 * classes hold only static final fields and have no behaviour.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70;

public class TypeContract {

    /**
     * Selectors numbered consecutively from 0x0 to 0x15 with no gaps or repeats, 22 values in all.
     */
    public static class RamOpt {
        //内部指令RAM
        public static final int INTER_RAM_OP = 0x0;//0
        public static final int CMD_RAM_OP = 0x1;//1
        public static final int PARA_RAM_OP = 0x2;//2
        public static final int RUN_LINE_RAM_OP = 0x3;//3
        public static final int GAMMA_RAM_OP = 0x4;//4
        public static final int OE_RAM_OP = 0x5;//5
        public static final int CMD_ACK_RAM_OP = 0x6;//6
        public static final int CHECK_RAM_OP = 0x7;//7
        public static final int DATA_OUT_TIME_RAM_OP = 0x8;//8
        public static final int OE_TIME_RAM_OP = 0x9;//9
        public static final int DOT_DETECT_TIME_RAM_OP = 0xa;//10
        public static final int NEW_OE_RAM_OP = 0xb;//11
        public static final int LOW_GRAYBIT_RAM_OP = 0xc;//12
        public static final int ICN2055REG_RAM_OP = 0xd;//13
        public static final int MAP_INFO_RAM_OP = 0xe;//14
        public static final int GROUP_EXCHANGE_RAM_OP = 0xf;//15
        public static final int BRIGHTNESS_GAMMA_RAM_OP = 0x10;//16
        //dedicated
        public static final int R_GRAY_COEFFICIENCE_RAM_OP = 0x11;//17
        public static final int G_GRAY_COEFFICIENCE_RAM_OP = 0x12;//18
        public static final int B_GRAY_COEFFICIENCE_RAM_OP = 0x13;//19
        public static final int HD_GAMMA_RAM_OP = 0x14;//20
        public static final int CHANNELADJUST_RAM_OP = 0x15;//21
    }


    /**
     * SDRAM offsets. Each name has its own value except OFFSET_OF_GENERAL_USE, which reuses
     * MAP_FONT_LIB_INFO, so those two always resolve to the same address.
     */
    public static class SdRamAddress {

        /**
         * Sits 0x200 (512) bytes above RUN_LINE_TABLE, which is declared after it.
         */
        public static final int PARA_FOR_VS_FREQ = 0x23A200;//2335232
        public static final int RUN_LINE_TABLE = 0x23A000;//2334720
        public static final int IRREGULAR_CABINET_INFO = 0x23B000;//2338816
        /**
         * Lies 0xF00 (3840) bytes above IRREGULAR_CABINET_INFO and 0x100 (256) bytes below
         * MAP_FONT_LIB_INFO.
         */
        public static final int IRREGULAR_GROUP_INFO = 0x23BF00;//2342656
        public static final int MAP_FONT_LIB_INFO = 0x23C000;//2342912
        public static final int OFFSET_OF_GENERAL_USE = MAP_FONT_LIB_INFO;//2342912

        //大数据（图片）基地址
        public static final int IMAGE = 0x100000;//1048576
        /**
         * Each is one less than a block start: 0x1FFFF is STARTING_LOGO (0x20000) minus 1, and
         * 0x5FFFF is FPGA_PROGRAM (0x60000) minus 1.
         */
        public static final int DEAD_PIXEL_10_OF_IMAGE = 0x1FFFF;//131071
        public static final int DEAD_PIXEL_11_OF_IMAGE = 0x5FFFF;//393215

        public static final int STARTING_LOGO = 0x20000;//131072

        public static final int FPGA_PROGRAM = 0x60000;//393216
        public static final int COEFFICIENT = 0x200000;//2097152

        public static final int COEFFICIENT_B = 0x40000;//262144
        public static final int MCU_PROGRAM = 0x232000;//2301952

        public static final int POSITION_INFO = 0x300000;//3145728

    }

    /**
     * Flash offsets, each a distinct multiple of 0x1000 (4096). Declaration order is not address
     * order; values run from FLASH_TOPO_INFO at 0x1000 up to BOARD_RUN_LINE at 0x13A000.
     * PARA_FOR_VS_FREQ, IRREGULAR_GROUP_INFO, IRREGULAR_CABINET_INFO and COEFFICIENT also exist in
     * SdRamAddress with different values, so references must keep the class qualifier.
     */
    public static class FlashAddress {
        public static final int FLASH_TOPO_INFO = 0x1000;//4096
        public static final int PARAMTER = 0x2000;//8192
        public static final int PARA_FOR_VS_FREQ = 0x7000;//28672
        public static final int OE_TABLE = 0x5000;//20480
        public static final int DOT_DETECT_TIME = 0xA000;//40960
        public static final int DATA_OUT_TIME = 0x8000;//32768
        public static final int OE_TIME = 0x9000;//36864

        /**
         * The highest flash offset here, exactly 0x100000 above COEFFICIENT at 0x3A000.
         */
        public static final int BOARD_RUN_LINE = 0x13A000;//1286144
        public static final int IRREGULAR_GROUP_INFO = 0x3000;//12288
        public static final int GAMMA_TABLE = 0x4000;//16384
        public static final int NEW_OE_TABLE = 0xB000;//45056
        public static final int GROUP_SWAP = 0x17000;//94208
        public static final int LOW_GRAY_BIT_TABLE = 0xC000;//49152
        public static final int MODULE_RUN_LINE = 0x6000;//24576
        public static final int IRREGULAR_CABINET_INFO = 0xD000;//53248
        public static final int NEW_BRIGHTNESS_GAMMA_TABLE = 0x1A000;//106496
        public static final int ICN2055_REG = 0x18000;//98304
        public static final int CHANNEL_ADJUST_REG = 0x19000;//102400
        public static final int RUNTIME = 0x14000;//81920
        public static final int COEFFICIENT_TAG = 0x13000;//77824
        public static final int ENCRYPT_TAG = 0x12000;//73728
        public static final int LOGO_IMAGE_TAG = 0x11000;//69632
        public static final int MAP_INFO_PART = 0x15000;//86016
        public static final int COEFFICIENT = 0x3A000;//237568
    }

    /**
     * Fixed message texts, one for each kind of address named: RAM operation, flash and SDRAM.
     */
    public static class ErrorTip {
        public static final String NO_RAM_OPT = "no ram address";
        public static final String NO_FLASH = "no flash address";
        public static final String NO_SD_RAM = "no sd ram address";
    }

    /**
     * Each name carries the decimal form of its hex value; for example, ADDRESS_22 is 0x16. Only 0
     * to 13 and 22 to 29 are defined, so 14 to 21 have no constant.
     */
    public static class RegAddress {
        public static final int ADDRESS_0 = 0x00;
        public static final int ADDRESS_1 = 0x01;
        public static final int ADDRESS_2 = 0x02;
        public static final int ADDRESS_3 = 0x03;
        public static final int ADDRESS_4 = 0x04;
        public static final int ADDRESS_5 = 0x05;
        public static final int ADDRESS_6 = 0x06;
        public static final int ADDRESS_7 = 0x07;
        public static final int ADDRESS_8 = 0x08;
        public static final int ADDRESS_9 = 0x09;
        public static final int ADDRESS_10 = 0x0a;
        public static final int ADDRESS_11 = 0x0b;
        public static final int ADDRESS_12 = 0x0c;
        public static final int ADDRESS_13 = 0x0d;
        public static final int ADDRESS_22 = 0x16;
        public static final int ADDRESS_23 = 0x17;
        public static final int ADDRESS_24 = 0x18;
        public static final int ADDRESS_25 = 0x19;
        public static final int ADDRESS_26 = 0x1a;
        public static final int ADDRESS_27 = 0x1b;
        public static final int ADDRESS_28 = 0x1c;
        public static final int ADDRESS_29 = 0x1d;
    }

    /**
     * Across 0 to 7, write codes are even and read codes are odd. DMA_WR repeats the value 4 of
     * SPECIAL2_WR, so a switch over these constants cannot use both as case labels, and a code of
     * 4 alone does not show which one was meant.
     */
    public static class SpiCmd {
        public static final int COMMON_WR = 0;
        public static final int COMMON_RD = 1;
        public static final int SPECIAL1_WR = 2;
        public static final int SPECIAL1_RD = 3;
        public static final int SPECIAL2_WR = 4;
        public static final int SPECIAL2_RD = 5;
        public static final int SPECIAL3_WR = 6;
        public static final int SPECIAL4_RD = 7;
        public static final int DMA_WR = 4;
    }
}
