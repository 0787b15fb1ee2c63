/*
 * Constants for the 32-bit register address map shared by the SPI adapters. Each region is
 * identified by its top byte, and some are split further by the second byte; HWRegisterSpaceSize
 * gives byte sizes for several regions.
 */
package nova.system.sdk.impl_5_1.module.led.spi.contract;

public class PackageDataTypeL {
    /**
     * FPGA与PLUTO在SPI分发的地址
     */
    public static final class HWRegisterAddress {
        /**
         * 硬件信息
         */
        public static final int HWInfoAddress = 0x00000000;

        /**
         * 指令
         * RW
         */
        public static final int CmdRegisterAddress = 0x01000000;

        /**
         * 特有
         */
        public static final int SpecialityRegisterAddress = 0x02000000;

        /**
         * 扫描板位置
         * RW
         */
        public static final int ScannerBoardLocationAddress = 0x03000000;
        /**
         * Sub-region of the scanner-location top byte, told apart by its second byte 0x10;
         * logicalToPhysical maps it with bits 10 and 11 set.
         */
        public static final int PortLoadAddress = 0x03100000;

        /**
         * 程序空间
         */
        public static final int ProgramSpaceAddress = 0x04000000;

        /**
         * EDID空间
         * R
         */
        public static final int EDIDSpaceAddress = 0x08000000;

        /**
         * 软件空间，读写文件
         */
        public static final int SoftwarwSpaceAddress = 0x05000000;

        /**
         * 授权，读写文件
         */
        public static final int AuthorizationAddress = 0x09000000;

        /**
         * 亮度
         */
        public static final int HWBrightnessAddress = 0x0A000000;

        /**
         * DVI加密
         */
        public static final int DVIEncryptAddress = 0xC000000;

        public static final int TWBitGammaAddress = 0xE000000;


        /**
         * 背板 MCU
         */
        public static final int PlutoMCUAddress = 0x0D000000;


    }

    /**
     * SpecialityRegisterSize bounds the offsets SenderCardAdapter.w forwards to the FPGA, and the
     * four 4096-byte port location sizes match the 0x1000 windows that logicalToPhysical remaps.
     */
    public static final class HWRegisterSpaceSize {
        public static final int SpecialityRegisterSize = 256;
        public static final int TWBitGammaSpace0Size = 4096;
        public static final int TWBitGammaSpace1Size = 4096;
        public static final int TWBitGammaSpace2Size = 4096;
        public static final int PortWHSize = 1024;
        public static final int Port0LocationSize = 4096;
        public static final int Port1LocationSize = 4096;
        public static final int Port2LocationSize = 4096;
        public static final int Port3LocationSize = 4096;
        public static final int DVIEncryptSpaceSize = 128;

    }
}
