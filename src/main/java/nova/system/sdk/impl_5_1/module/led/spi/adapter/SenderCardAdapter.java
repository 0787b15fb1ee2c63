/*
 * Serves register reads and writes for a sender card. It first reduces each request's 32-bit
 * register address to a region with calBaseAddress, then routes it by region: file-backed regions
 * go to FileAdapterL, FPGA regions become SPI frames from FpgaDataGeneratorL sent through the
 * inherited mSpiPort, and EDID data comes from the display layer. Each successful FPGA write is
 * also recorded through SaveSenderCardFPGADataL in a cache file. A write to the command register's
 * solidify address copies that file to the SOLIDIFY block device. Unknown regions are answered
 * with status 4.
 */
package nova.system.sdk.impl_5_1.module.led.spi.adapter;

import android.os.SystemProperties;

import java.io.File;
import java.io.IOException;

import nova.platform.terminal.hw.com.VfsDev;
import nova.system.sdk.impl_5_1.module.led.spi.SpiPort;
import nova.system.sdk.impl_5_1.module.led.spi.contract.AddressAndFileMappingForSpiL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.ConstantL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.FpgaDataGeneratorL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.PackageDataTypeL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.SaveSenderCardFPGADataL;
import nova.system.sdk.impl_5_1.module.vndk.EdidManager;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.util.BitConverter;
import nova.system.sdk.inter.core.basecomponent.util.FileUtils;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;
import nova.system.sdk.inter.vndk.VndkManager;

public class SenderCardAdapter extends CommonAdapterL {
    private final IBaseLogger logger = LoggerManager.getRunningLogger(SenderCardAdapter.class.getSimpleName());

    /**
     * Handles the file-backed regions; reads of all four file regions and writes of all but
     * hardware info are delegated to it.
     */
    private FileAdapterL mFileAdapter;

    /**
     * Cache writer for FPGA register writes, created in the constructor and closed in release.
     */
    private SaveSenderCardFPGADataL mSaveFpgaData;

    /**
     * Static path of the FPGA register cache, shared with SaveSenderCardFPGADataL through its
     * static FileSavePathString; FileUtils.devicePath resolves it for the device.
     */
    private static String FPGA_CACHE_FILE = FileUtils.devicePath("/mnt/sdcard/nova/viplex_terminal/config/HWFPGAConfig/fpgaRegData.hex").getPath();

    public SenderCardAdapter(SpiPort spiPort) {
        super(spiPort);

        mFileAdapter = new FileAdapterL();

        mSaveFpgaData = new SaveSenderCardFPGADataL();
        // The static save path is assigned before initFileStream is called, and solidify later
        // reads the file back from this same static field.
        SaveSenderCardFPGADataL.FileSavePathString = FPGA_CACHE_FILE;
        mSaveFpgaData.initFileStream();
    }

    @Override
    public TPResponsePacket r(TPRequestPacket request) {
        // Collapses the full address to its region base, e.g. 0x03100010 becomes PortLoadAddress,
        // while an unknown top byte gives -1, which no case matches.
        int address = calBaseAddress(request.getRegAddress());
        switch (address) {
            case AddressAndFileMappingForSpiL.ADDRESS_HW_INFO:
                return mFileAdapter.r(request);
            case AddressAndFileMappingForSpiL.ADDRESS_SOFT_SPACE:
                return mFileAdapter.r(request);
            case AddressAndFileMappingForSpiL.ADDRESS_AUTHORIZATION_SPACE:
                return mFileAdapter.r(request);
            case AddressAndFileMappingForSpiL.ADDRESS_DEVICE_NAME:
                return mFileAdapter.r(request);
            case PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress:
                // Command registers have no readable state; the reply is getDataLen zero bytes
                // with status 0.
                return request.makeResponsePacket(new byte[request.getDataLen()], (byte) 0);
            case PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress:
                return readFpga(request);
            // Base 0x02200000 shares the special-register top byte but is split off by
            // calBaseAddress; only the exact address 0x02200120 has content, and every other
            // address in it gets zeros and status 4.
            case 0x02200000:
                // 0x02200120 返回分辨率扩展数据
                if (request.getRegAddress() == 0x02200120) {
                    return request.makeResponsePacket(EdidManager.INSTANCE.getResolutionExtendBufferForLct(), (byte) 0);
                }
                return request.makeResponsePacket(new byte[request.getDataLen()], (byte) 4);
            case PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress:
                return readFpga(request);
            case PackageDataTypeL.HWRegisterAddress.PortLoadAddress:
                return readFpga(request);
            case PackageDataTypeL.HWRegisterAddress.EDIDSpaceAddress:
                // The video_source system property (default 0) selects which input's EDID is read;
                // a null result is replaced by 256 zero bytes with status 1.
                int dp = SystemProperties.getInt("video_source", 0);
                byte[] data = VndkManager.INSTANCE.getDisplay().readEdidSpace(dp);
                int state = 0;
                if (data == null) {
                    data = new byte[256];
                    state = 1;
                }
                return request.makeResponsePacket(data, (byte) state);
        }
        // Addresses with no region, including the -1 result and the 0xFF000000 block, fall through
        // to status 4 with a zero-filled buffer of the requested length.
        return request.makeResponsePacket(new byte[request.getDataLen()], (byte) 4);
    }

    private TPResponsePacket getTp(TPRequestPacket requestPacket, int value) {
        int state = 1;
        TPResponsePacket tpResponsePacket;
        byte[] data = new byte[4];
        if (value != -1) {
            state = 0;
            BitConverter.intToBytes(data,0,value);
            tpResponsePacket = requestPacket.makeResponsePacket(data, (byte) state);
        }else{
            tpResponsePacket = requestPacket.makeResponsePacket(data, (byte) state);
        }
        return tpResponsePacket;
    }

    @Override
    public TPResponsePacket w(TPRequestPacket request) {
        int address = calBaseAddress(request.getRegAddress());
        switch (address) {
            case AddressAndFileMappingForSpiL.ADDRESS_HW_INFO:
                // Hardware info is read-only here, so writes are refused with status 4 before
                // reaching the file adapter.
                return request.makeResponsePacket(null, (byte) 4);
            case AddressAndFileMappingForSpiL.ADDRESS_SOFT_SPACE:
                return mFileAdapter.w(request);
            case AddressAndFileMappingForSpiL.ADDRESS_AUTHORIZATION_SPACE:
                return mFileAdapter.w(request);
            case AddressAndFileMappingForSpiL.ADDRESS_DEVICE_NAME:
                return mFileAdapter.w(request);

            case PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress:
                // CmdRegisterAddress + 1 为固化指令
                if (request.getRegAddress() == PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress + 1) {
                    solidify();
                }
                return request.makeResponsePacket(null, (byte) 0);
            case PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress:
                // The low 12 bits are the offset inside the special register space; offsets of
                // SpecialityRegisterSize (256) or more are logged and never reach the FPGA, e.g.
                // 0x02000100 is dropped while 0x020000FF is forwarded.
                if ((request.getRegAddress() & 0x00000FFF) >= PackageDataTypeL.HWRegisterSpaceSize.SpecialityRegisterSize) {
                    logger.info("w: invalid request, regAddress = {}, data = {}", Integer.toHexString(request.getRegAddress()), BitConverter.toHexString(request.getData()));
                    return request.makeResponsePacket(null, (byte) 0);
                } else {
                    return writeFpga(request);
                }
            case PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress:
                return writeFpga(request);
            case PackageDataTypeL.HWRegisterAddress.PortLoadAddress:
                return writeFpga(request);
            case PackageDataTypeL.HWRegisterAddress.EDIDSpaceAddress:
                // EDID space is readable only; writes report status 1.
                return request.makeResponsePacket(null, (byte) 1);
        }
        return request.makeResponsePacket(null, (byte) 4);
    }

    /**
     * Builds a read frame of FPGA_R_HEAD_LENGHT header bytes plus len zero bytes and hands the
     * whole buffer to mSpiPort.read; on success the reply is copied from after the header, e.g.
     * len 8 gives a 12-byte frame whose bytes 4 to 11 are returned.
     */
    private TPResponsePacket readFpga(TPRequestPacket request) {
        int regAddress = request.getRegAddress();
        int len = request.getDataLen();
        int state = 0;
        byte[] packSpi = FpgaDataGeneratorL.getSenderCardReadData(regAddress, len);
        int ret = mSpiPort.read(packSpi, packSpi.length);
        byte[] data = new byte[len];
        // A -1 from the port means the transfer failed; the caller still gets len zero bytes, with
        // status 1.
        if (ret == -1) {
            state = 1;
            return request.makeResponsePacket(data, (byte) state);
        } else {
            System.arraycopy(packSpi, FpgaDataGeneratorL.FPGA_R_HEAD_LENGHT, data, 0, len);
        }
        return request.makeResponsePacket(data, (byte) state);
    }

    /**
     * Wraps the request data in a write frame for the translated FPGA address and sends it; the
     * data reaches saveDataToFile only after the port reports success, so failed writes are not in
     * the file that solidify copies.
     */
    private TPResponsePacket writeFpga(TPRequestPacket request) {
        int regAddress = request.getRegAddress();
        byte[] in_data = request.getData();
        byte[] out_data = FpgaDataGeneratorL.getSenderCardWriteData(regAddress, in_data);
        int state = 0;
        int ret = mSpiPort.write(out_data, out_data.length);
        if (ret == -1) {
            state = 1;
            return request.makeResponsePacket(null, (byte) state);
        }
        // 保存到文件
        if (mSaveFpgaData != null) {
            mSaveFpgaData.saveDataToFile(regAddress, in_data);
        }
        return request.makeResponsePacket(null, (byte) 0);
    }

    /**
     * 固化指令，将缓存的FPGA寄存器数据写入EMMC
     */
    private void solidify() {
        // The device is opened with flag 2 through VfsDev; a -1 descriptor returns at once,
        // leaving the cache file uncopied.
        VfsDev vfsDev = new VfsDev();
        int fd = vfsDev.open(ConstantL.SYS_PATH.SOLIDIFY, 2);
        if (fd == -1) {
            return;
        }
        try {
            // Copies the whole cache file to offset 0 of the device; an IOException is only
            // printed, and the finally block closes the device in either case.
            File file = new File(SaveSenderCardFPGADataL.FileSavePathString);
            byte[] data = SaveSenderCardFPGADataL.readFileToByteArray(file);
            vfsDev.seek(0L);
            vfsDev.write(data, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            vfsDev.close();
        }

    }

    private static short checkSum(byte[] data, int offset, int length) {
        short ret = 0;
        for (int i = 0; i < length; i++) {
            ret += data[offset + i];
        }
        return ret;
    }

    @Override
    public void release() {
        // The base class is released first, then the file adapter and the cache stream opened in
        // the constructor.
        super.release();
        if (mFileAdapter != null) {
            mFileAdapter.release();
        }
        if (mSaveFpgaData != null) {
            mSaveFpgaData.releaseFileStream();
        }

    }

    /**
     * Maps a full register address to its region base from the top byte, and for hardware info and
     * the 0x01, 0x02 and 0x03 regions also from the second byte, e.g. 0x02000040 gives
     * SpecialityRegisterAddress, 0x02200120 gives 0x02200000 and 0x02100000 gives -1. Software,
     * EDID, authorization and device-name regions match on the top byte alone; getKey in
     * AddressAndFileMappingForSpiL applies the same mapping.
     */
    private int calBaseAddress(int address) {
        int topByte = address & 0xFF000000;
        switch (topByte) {
            case 0xFF000000:
                return 0xFF000000;
            case PackageDataTypeL.HWRegisterAddress.HWInfoAddress:
                if ((address & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.HWInfoAddress) {
                    return PackageDataTypeL.HWRegisterAddress.HWInfoAddress;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.SoftwarwSpaceAddress:
                return PackageDataTypeL.HWRegisterAddress.SoftwarwSpaceAddress;
            case PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress:
                if ((address & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress) {
                    return PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress:
                if ((address & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress) {
                    return PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress;
                }
                if ((address & 0xFFFF0000) == 0x02200000) {
                    return 0x02200000;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress:
                if ((address & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress) {
                    return PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress;
                }
                // The port-load window 0x0310xxxx shares top byte 0x03 with scanner locations and
                // is told apart by its second byte.
                if ((address & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.PortLoadAddress) {
                    return PackageDataTypeL.HWRegisterAddress.PortLoadAddress;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.EDIDSpaceAddress:
                return PackageDataTypeL.HWRegisterAddress.EDIDSpaceAddress;
            case AddressAndFileMappingForSpiL.ADDRESS_AUTHORIZATION_SPACE:
                return AddressAndFileMappingForSpiL.ADDRESS_AUTHORIZATION_SPACE;
            case AddressAndFileMappingForSpiL.ADDRESS_DEVICE_NAME:
                return AddressAndFileMappingForSpiL.ADDRESS_DEVICE_NAME;
        }
        return -1;
    }
}
