/*
 * Builds the byte frames sent over SPI to FPGAs. A write frame is 0x45, the high and low bytes of
 * a 16-bit FPGA address, the payload and a final byte left 0. A read frame is 0x43, the two
 * address bytes and a 0, followed by readLength zero bytes for the reply. Sender-card frames
 * translate logical register addresses with logicalToPhysical, while the receiver-card and
 * port-state frames use fixed addresses.
 */
package nova.system.sdk.impl_5_1.module.led.spi.contract;

public class FpgaDataGeneratorL {
    /**
     * The write header is the command plus two address bytes; the read header adds one zero byte,
     * so read replies start at index 4.
     */
    public static final int FPGA_W_HEAD_LENGHT = 3;
    public static final int FPGA_R_HEAD_LENGHT = 4;

    /**
     * Returns null for null data; otherwise the frame is the data length plus 4, e.g. address
     * 0x02000010 with data {1, 2} gives {0x45, 0x00, 0x10, 1, 2, 0}.
     */
    public static byte[] getSenderCardWriteData(int regAddress, byte[] in_data) {
        //CMD+地址高八位+地址低八位+数据+校验
        if (in_data == null) {
            return null;
        }
        byte[] data = new byte[FPGA_W_HEAD_LENGHT + in_data.length + 1];
        data[0] = (byte) 0X45;
        int phyAddress = logicalToPhysical(regAddress);
        // Only bits 8 to 15 and 0 to 7 of the translated address go into the frame, and every
        // logicalToPhysical result fits in 16 bits.
        data[1] = (byte) (phyAddress >> 8);
        data[2] = (byte) phyAddress;
        System.arraycopy(in_data, 0, data, FPGA_W_HEAD_LENGHT, in_data.length);
        data[data.length - 1] = 0;
        return data;
    }

    /**
     * Same frame as getSenderCardWriteData, but it uses the low 16 bits of regAddress directly,
     * with no logicalToPhysical translation.
     */
    public static byte[] testGetSenderCardWriteData(int regAddress, byte[] in_data) {
        //CMD+地址高八位+地址低八位+数据+校验
        if (in_data == null) {
            return null;
        }
        byte[] data = new byte[FPGA_W_HEAD_LENGHT + in_data.length + 1];
        data[0] = (byte) 0X45;
        data[1] = (byte) (regAddress >> 8);
        data[2] = (byte) regAddress;
        System.arraycopy(in_data, 0, data, FPGA_W_HEAD_LENGHT, in_data.length);
        data[data.length - 1] = 0;
        return data;
    }

    /**
     * The buffer is the header plus readLength zero bytes; SenderCardAdapter.readFpga copies the
     * reply out of the bytes after the header.
     */
    public static byte[] getSenderCardReadData(int regAddress, int readLength) {
        byte[] readData = new byte[FPGA_R_HEAD_LENGHT + readLength];
        readData[0] = (byte) 0x43;
        int phyAddress = logicalToPhysical(regAddress);
        readData[1] = (byte) (phyAddress >> 8);
        readData[2] = (byte) phyAddress;
        readData[3] = 0;
        return readData;
    }

    public static byte[] getRecvCardWriteDataEnable(byte[] data) {
        int add = 0x100;
        //CMD+地址高八位+地址低八位+数据+校验
        if (data == null) {
            return null;
        }
        byte[] packData = new byte[FPGA_W_HEAD_LENGHT + data.length + 1];
        packData[0] = (byte) 0X45;
        packData[1] = (byte) (add >> 8);
        packData[2] = (byte) add;
        System.arraycopy(data, 0, packData, FPGA_W_HEAD_LENGHT, data.length);
        packData[packData.length - 1] = 0;
        return packData;
    }

    public static byte[] getRecvCardWriteData(byte[] data) {
        int add = 0x400;
        //CMD+地址高八位+地址低八位+数据+校验
        if (data == null) {
            return null;
        }
        byte[] packData = new byte[FPGA_W_HEAD_LENGHT + data.length + 1];
        packData[0] = (byte) 0X45;
        packData[1] = (byte) (add >> 8);
        packData[2] = (byte) add;
        System.arraycopy(data, 0, packData, FPGA_W_HEAD_LENGHT, data.length);
        packData[packData.length - 1] = 0;
        return packData;
    }

    public static byte[] getRecvCardReadData(int readLength) {
        int add = 0x802;
        byte[] readData = new byte[FPGA_R_HEAD_LENGHT + readLength];
        readData[0] = (byte) 0x43;
        readData[1] = (byte) (add >> 8);
        readData[2] = (byte) add;
        readData[3] = 0;
        return readData;
    }


    public static byte[] getPortState() {
        int add = 0x1f;
        byte[] readData = new byte[FPGA_R_HEAD_LENGHT + 1];
        readData[0] = (byte) 0x43;
        readData[1] = (byte) (add >> 8);
        readData[2] = (byte) add;
        readData[3] = 0;
        return readData;
    }

    public static byte[] getRecvCardReadState() {
        int add = 0x100;
        byte[] readData = new byte[FPGA_R_HEAD_LENGHT + 1];
        readData[0] = (byte) 0x43;
        readData[1] = (byte) (add >> 8);
        readData[2] = (byte) add;
        readData[3] = 0;
        return readData;
    }

    /**
     * A five-byte write frame to address 0x180 whose single payload byte and trailing byte are
     * both 0.
     */
    public static byte[] getRecvCardWriteStateReset() {
        int add = 0x180;
        byte[] writeData = new byte[FPGA_W_HEAD_LENGHT + 2];
        writeData[0] = (byte) 0x45;
        writeData[1] = (byte) (add >> 8);
        writeData[2] = (byte) add;
        writeData[writeData.length - 1] = 0;

        writeData[writeData.length - 2] = 0;
        return writeData;
    }

    /**
     * Translates a logical register address into a 16-bit FPGA address by region, returning 0 for
     * any region or window it does not handle. Special registers keep their low 16 bits. Port-load
     * addresses keep the low 16 bits with bits 10 and 11 set, e.g. 0x03100005 gives 0x0C05. DVI
     * encryption keeps the low byte and sets bit 9, e.g. 0x0C000012 gives 0x0212.
     */
    public static int logicalToPhysical(int logical) {
        int initData = 0;
        int highAddress = logical & 0xFF000000;
        switch (highAddress) {
            case PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress:
                initData = logical & 0x0000FFFF;
                break;
            case PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress:
                if ((logical & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.PortLoadAddress) {
                    initData = (logical & 0x0000FFFF) | (3 << 10);
                } else {
                    // 端口0~3的位置空间各占4096字节
                    int lowAddress = logical & 0x0000F000;
                    // Scanner-location windows 0x0000 to 0x3000 move to 0x4000 to 0x7000 and keep
                    // their 12-bit offset, e.g. 0x03001234 gives 0x5234; a window of 0x4000 or
                    // above leaves 0.
                    switch (lowAddress) {
                        case 0x0000:
                            initData = (logical & 0x0FFF) | (4 << 12);
                            break;
                        case 0x1000:
                            initData = (logical & 0x0FFF) | (5 << 12);
                            break;
                        case 0x2000:
                            initData = (logical & 0x0FFF) | (6 << 12);
                            break;
                        case 0x3000:
                            initData = (logical & 0x0FFF) | (7 << 12);
                            break;
                    }
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.DVIEncryptAddress:
                initData = logical & 0x000000FF;
                initData = initData | (1 << 9);
                break;
        }
        return initData;
    }
}
