/*
 * Answers protocol read and write packets. Packets for the sending card are routed by a base
 * address that calBaseAddress derives from the register address, and qualifying receiver packets
 * are passed to SpaceFactory. r and w compare that base against the same address constants, so a
 * base added to calBaseAddress also needs a branch in r, w or both. File-backed spaces share one
 * FileAdapterL, and writes to them also push offset bytes into RegisterFactory registers. Targets
 * with no branch get status byte 4; for reads this comes with a zero-filled buffer of the
 * requested length.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70;

import android.os.SystemProperties;

import nova.system.sdk.impl_5_1.module.led.spi.adapter.FileAdapterL;
import nova.system.sdk.impl_5_1.module.led.spi.adapter.ITpAdapterL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.AddressAndFileMappingForSpiL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.ConstantL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.PackageDataTypeL;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.SpaceFactory;
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.RegisterFactory;
import nova.system.sdk.impl_5_1.module.vndk.EdidManager;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;
import nova.system.sdk.inter.vndk.VndkManager;

/**
 * Keeps no state of its own beyond mFileAdapter; register values set by writes are held in
 * RegisterFactory, which other users of it share.
 */
public class Tcc70Adapter implements ITpAdapterL {

    /**
     * Created once per adapter and used by every file-backed branch in both r and w.
     */
    private FileAdapterL mFileAdapter;

    public Tcc70Adapter() {
        mFileAdapter = new FileAdapterL();
    }

    /**
     * Any device type other than sender goes to the else branch, where only qualifying receiver
     * packets reach SpaceFactory. Status bytes set here are 0 for answered reads, 1 when EDID data
     * is missing and 4 for unknown targets. File-backed and receiver reads return whatever their
     * handler builds.
     */
    @Override
    public TPResponsePacket r(TPRequestPacket requestPacket) {
        TPResponsePacket responsePacket;
        //本级操作
        if (requestPacket.getDeviceType() == ConstantL.Card.SENDER) {
            int baseAddress = calBaseAddress(requestPacket.getRegAddress());
            if (baseAddress == AddressAndFileMappingForSpiL.ADDRESS_HW_INFO) {
                responsePacket = mFileAdapter.r(requestPacket);
            } else if (baseAddress == PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress) {
                //设备信息
                byte[] buffer = new byte[requestPacket.getDataLen()];
                // The command register space is answered with zeros of the requested length and
                // status 0, and nothing is read from the device.
                responsePacket = requestPacket.makeResponsePacket(buffer, (byte) 0);
            } else if (baseAddress == PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress) {
                responsePacket = mFileAdapter.r(requestPacket);
            } else if (baseAddress == 0x2200000) {
                // Within page 0x2200000, only the exact address 0x2200120 is served, from
                // EdidManager, and that buffer's length comes from EdidManager rather than
                // getDataLen(). Any other address in the page, e.g. 0x2200124, gets zeros with
                // status 4.
                if (requestPacket.getRegAddress() == 0x2200120) {
                    byte[] rawData = EdidManager.INSTANCE.getResolutionExtendBufferForLct();
                    responsePacket = requestPacket.makeResponsePacket(rawData, (byte) 0);
                } else {
                    byte[] buffer = new byte[requestPacket.getDataLen()];
                    responsePacket = requestPacket.makeResponsePacket(buffer, (byte) 4);
                }
            } else if (baseAddress == PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress) {
                responsePacket = mFileAdapter.r(requestPacket);
            } else if (baseAddress == PackageDataTypeL.HWRegisterAddress.PortLoadAddress) {
                responsePacket = mFileAdapter.r(requestPacket);
            } else if (baseAddress == AddressAndFileMappingForSpiL.ADDRESS_SOFT_SPACE) {
                responsePacket = mFileAdapter.r(requestPacket);
            } else if (baseAddress == PackageDataTypeL.HWRegisterAddress.EDIDSpaceAddress) {
                // The EDID source is read from the video_source system property on every request
                // and defaults to 0 when unset.
                int videoSource = SystemProperties.getInt("video_source", 0);
                byte[] raw = VndkManager.INSTANCE.getDisplay().readEdidSpace(videoSource);
                byte code = 0;
                // A null EDID is replaced by 256 zero bytes with status 1, so the caller still
                // gets a full block and can tell it apart from real data by the status.
                if (raw == null) {
                    raw = new byte[256];
                    code = 1;
                }
                responsePacket = requestPacket.makeResponsePacket(raw, code);
            } else if (baseAddress == AddressAndFileMappingForSpiL.ADDRESS_AUTHORIZATION_SPACE || baseAddress == AddressAndFileMappingForSpiL.ADDRESS_DEVICE_NAME) {
                responsePacket = mFileAdapter.r(requestPacket);
            } else {
                // Also reached for the -1 that calBaseAddress returns for unrecognised addresses.
                byte[] buffer = new byte[requestPacket.getDataLen()];
                responsePacket = requestPacket.makeResponsePacket(buffer, (byte) 4);
            }
        } else {
            //其他地址的接收卡时，读的是空包数据
            if (isSendToReceiveCard(requestPacket)) {
                //接收卡是芯片offset和page的概念，要转换为tp协议的概念
                responsePacket = SpaceFactory.operate(requestPacket);
            } else {
                // Receiver packets for any other port or board, and packets of any other device
                // type, are answered with zeros and status 4 rather than forwarded.
                byte[] buffer = new byte[requestPacket.getDataLen()];
                responsePacket = requestPacket.makeResponsePacket(buffer, (byte) 4);
            }
        }
        return responsePacket;
    }

    /**
     * Uses the same routing as r but with fewer spaces. The hardware info base, the 0x2200000 page
     * and the EDID base have no write branch, so they get status 4 and no data.
     */
    @Override
    public TPResponsePacket w(TPRequestPacket requestPacket) {
        TPResponsePacket responsePacket;
        //本级操作
        if (requestPacket.getDeviceType() == ConstantL.Card.SENDER) {
            int baseAddress = calBaseAddress(requestPacket.getRegAddress());
            if (baseAddress == PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress) {
                //设备信息
                responsePacket = requestPacket.makeResponsePacket(null, (byte) 0);
            } else if (baseAddress == PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress ||
                    baseAddress == PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress ||
                    baseAddress == PackageDataTypeL.HWRegisterAddress.PortLoadAddress ||
                    baseAddress == AddressAndFileMappingForSpiL.ADDRESS_SOFT_SPACE ||
                    baseAddress == AddressAndFileMappingForSpiL.ADDRESS_AUTHORIZATION_SPACE || baseAddress == AddressAndFileMappingForSpiL.ADDRESS_DEVICE_NAME) {
                // The reply is the file adapter's. convertOffsetToReceiveCard runs afterwards
                // whatever that reply says, so register updates do not depend on the file write's
                // outcome.
                responsePacket = mFileAdapter.w(requestPacket);
                //如果写入的是raw数据，把npu看到的寄存器状态翻译成接收卡寄存器状态, fpga芯片的raw空间
                convertOffsetToReceiveCard(requestPacket);
            } else {
                responsePacket = requestPacket.makeResponsePacket(null, (byte) 4);
            }
        } else {
            if (isSendToReceiveCard(requestPacket)) {
                //接收卡是芯片的概念，要转换为协议的概念
                responsePacket = SpaceFactory.operate(requestPacket);
            } else {
                responsePacket = requestPacket.makeResponsePacket(null, (byte) 4);
            }
        }
        return responsePacket;
    }

    /**
     * Copies offset bytes written to the sending card's space into RegisterFactory's
     * wRegister22To23 and wRegister24To25. Only the exact addresses 0x2000028 and 0x200002a do
     * anything, so a write to 0x2000029 changes nothing here. getData() must be non-null, because
     * its length is read.
     */
    private void convertOffsetToReceiveCard(TPRequestPacket requestPacket) {
        byte[] byteValue = requestPacket.getData();
        if (requestPacket.getRegAddress() == 0x2000028) {
            // Bytes are taken low byte first. Data {0x10, 0x02, 0x20, 0x01} puts 0x10 in
            // offsetX0_7 and 0x02 in offsetX8_15, and because the length reaches 4, it puts 0x20
            // and 0x01 in the Y fields. A 3-byte write sets only X.
            if (byteValue.length >= 2) {
                RegisterFactory.wRegister22To23.wRegister22.offsetX0_7.value = byteValue[0];
                RegisterFactory.wRegister22To23.wRegister23.offsetX8_15.value = byteValue[1];
                RegisterFactory.wRegister22To23.write();
            }
            if (byteValue.length >= 4) {
                RegisterFactory.wRegister24To25.wRegister24.offsetY0_7.value = byteValue[2];
                RegisterFactory.wRegister24To25.wRegister25.offsetY8_15.value = byteValue[3];
                RegisterFactory.wRegister24To25.write();
            }
        } else if (requestPacket.getRegAddress() == 0x200002a) {
            // Here the first two bytes carry Y, since this address is two bytes past 0x2000028,
            // where Y starts at byte 2.
            if (byteValue.length >= 2) {
                RegisterFactory.wRegister24To25.wRegister24.offsetY0_7.value = byteValue[0];
                RegisterFactory.wRegister24To25.wRegister25.offsetY8_15.value = byteValue[1];
                RegisterFactory.wRegister24To25.write();
            }
        }
    }

    /**
     * 判断包是否要发送给接收卡
     */
    private boolean isSendToReceiveCard(TPRequestPacket requestPacket) {
        // True only for receiver packets whose port address and board address are each 0 or -1.
        // For example, port 0 with board -1 qualifies, but port 1 does not.
        return requestPacket.getDeviceType() == ConstantL.Card.RECEIVER &&
                (requestPacket.getPortAddress() == 0 || requestPacket.getPortAddress() == -1) &
                        (requestPacket.getBoardAddress() == 0 || requestPacket.getBoardAddress() == -1);
    }

    /**
     * 取高8位作为基地址，部分基地址再按高16位的页细分，无法识别时返回-1
     */
    private int calBaseAddress(int regAddress) {
        // Stays -1 when no case matches or when a case's page check fails.
        int result = -1;
        // The top byte selects a case, and four cases then compare the top 16 bits as a page. For
        // example, 0x2200120 masks to 0x2000000 here and to page 0x2200000 below.
        int base = regAddress & 0xFF000000;
        switch (base) {
            // 0xFF000000 is negative as an int and -0x1000000 is the same value, so this base is
            // returned as is.
            case 0xFF000000:
                result = -0x1000000;
                break;
            case AddressAndFileMappingForSpiL.ADDRESS_HW_INFO:
                // The case label equals a value whose low 24 bits are zero, so this check accepts
                // only addresses whose second byte is also zero. The base plus 0x10000, for
                // example, returns -1.
                int page0 = regAddress & 0xFFFF0000;
                if (page0 == AddressAndFileMappingForSpiL.ADDRESS_HW_INFO) {
                    result = AddressAndFileMappingForSpiL.ADDRESS_HW_INFO;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress:
                int page1 = regAddress & 0xFFFF0000;
                if (page1 == PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress) {
                    result = PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress:
                // Only two pages of this base are known: the base's own page and 0x2200000. Any
                // other page returns -1.
                int page2 = regAddress & 0xFFFF0000;
                if (page2 == PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress) {
                    result = PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress;
                } else if (page2 == 0x2200000) {
                    result = 0x2200000;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress:
                // PortLoadAddress is reported only when its page differs from
                // ScannerBoardLocationAddress's, because that comparison runs first.
                int page3 = regAddress & 0xFFFF0000;
                if (page3 == PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress) {
                    result = PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress;
                } else if (page3 == PackageDataTypeL.HWRegisterAddress.PortLoadAddress) {
                    result = PackageDataTypeL.HWRegisterAddress.PortLoadAddress;
                }
                break;
            // The remaining bases accept every address under their top byte, with no page check.
            case AddressAndFileMappingForSpiL.ADDRESS_SOFT_SPACE:
                result = AddressAndFileMappingForSpiL.ADDRESS_SOFT_SPACE;
                break;
            case PackageDataTypeL.HWRegisterAddress.EDIDSpaceAddress:
                result = PackageDataTypeL.HWRegisterAddress.EDIDSpaceAddress;
                break;
            case AddressAndFileMappingForSpiL.ADDRESS_AUTHORIZATION_SPACE:
                result = AddressAndFileMappingForSpiL.ADDRESS_AUTHORIZATION_SPACE;
                break;
            case AddressAndFileMappingForSpiL.ADDRESS_DEVICE_NAME:
                result = AddressAndFileMappingForSpiL.ADDRESS_DEVICE_NAME;
                break;
            default:
                break;
        }
        return result;
    }

}
