/*
 * Keeps a binary file of 30160 bytes that mirrors register data written to a sender card, laid out
 * as ten regions. FileSavePathString must be set before initFileStream, which opens and sizes the
 * file, writes an 8-byte header before each region and records each region's data offset in a
 * field. saveDataToFile maps a register address to a file offset inside one region and writes the
 * bytes there through writeRegisterData. releaseFileStream closes the file; after that, or after a
 * failed open, saves that reach the file return false.
 */
package nova.system.sdk.impl_5_1.module.led.spi.contract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SaveSenderCardFPGADataL {
    public static final int DataLengthSize = 4;
    /**
     * Static, so one path is shared by every instance; initFileStream builds its File from this
     * value.
     */
    public static String FileSavePathString = "";
    /**
     * Static switch for all instances: when false, saveDataToFile returns true at once and the
     * file is never touched.
     */
    public static boolean IsAutoSavaFile = true;
    public static final int RegisterAddrSize = 4;
    /**
     * Null until initFileStream opens the file and again after releaseFileStream; both writers
     * check it and return false while it is null.
     */
    private RandomAccessFile mFileStream = null;
    /**
     * This and the offsets below each hold the file offset where a region's data begins, just past
     * its header; all stay 0 until initFileStream computes them.
     */
    private int mSpecialityRegisterDataStartAddr = 0;
    private int mPort0LocationDataStartAddr = 0;
    private int mPort1LocationDataStartAddr = 0;
    private int mPort2LocationDataStartAddr = 0;
    private int mPort3LocationDataStartAddr = 0;
    private int mPortWHDataStartAddr = 0;
    private int mDVIEncryptSpaceDataStartAddr = 0;
    private int mTWBitGammaSpace0DataStartAddr = 0;
    private int mTWBitGammaSpace1DataStartAddr = 0;
    private int mTWBitGammaSpace2DataStartAddr = 0;

    public void initFileStream() {
        File saveFile = new File(FileSavePathString);
        File saveDir = saveFile.getParentFile();
        // Ten 8-byte headers plus data of 256 + 4*4096 + 1024 + 128 + 3*4096 bytes make exactly
        // 30160. The variable is later reused for each header's logical start address.
        int saveFileIntLength = 30160;
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                // On failure here or at the open below the stream stays null, so later saves
                // return false instead of throwing.
                return;
            }
        }
        try {
            this.mFileStream = new RandomAccessFile(FileSavePathString, "rw");
            try {
                // Fixing the length up front lets headers and data be written at any offset in the
                // layout; a failure is only printed and setup goes on.
                this.mFileStream.setLength(saveFileIntLength);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (FileNotFoundException e3) {
            return;
        }
        // Each data region is preceded by an 8-byte header: logic start address and data length.
        this.mSpecialityRegisterDataStartAddr = 8;
        saveFileIntLength = 0;
        // The first header goes at offset 0 with logical start 0 and length 256, so specialty data
        // occupies 8 to 263.
        writeAddressData(saveFileIntLength, saveFileIntLength, 256);
        // Each start is the previous start plus its data length plus the next 8-byte header: 8 +
        // 256 + 8 = 272, then 4376, 8480 and 12584 for the other ports.
        this.mPort0LocationDataStartAddr = ((this.mSpecialityRegisterDataStartAddr + 256) + 4) + 4;
        saveFileIntLength = 16384;
        // The header is written at the end of the previous region (264), directly before the data
        // it describes.
        writeAddressData(this.mSpecialityRegisterDataStartAddr + 256, saveFileIntLength, 4096);
        this.mPort1LocationDataStartAddr = ((this.mPort0LocationDataStartAddr + 4096) + 4) + 4;
        saveFileIntLength += 4096;
        writeAddressData(this.mPort0LocationDataStartAddr + 4096, saveFileIntLength, 4096);
        this.mPort2LocationDataStartAddr = ((this.mPort1LocationDataStartAddr + 4096) + 4) + 4;
        saveFileIntLength += 4096;
        writeAddressData(this.mPort1LocationDataStartAddr + 4096, saveFileIntLength, 4096);
        this.mPort3LocationDataStartAddr = ((this.mPort2LocationDataStartAddr + 4096) + 4) + 4;
        saveFileIntLength += 4096;
        writeAddressData(this.mPort2LocationDataStartAddr + 4096, saveFileIntLength, 4096);
        this.mPortWHDataStartAddr = ((this.mPort3LocationDataStartAddr + 4096) + 4) + 4;
        saveFileIntLength = 3072;
        writeAddressData(this.mPort3LocationDataStartAddr + 4096, saveFileIntLength, 1024);
        this.mDVIEncryptSpaceDataStartAddr = ((this.mPortWHDataStartAddr + 1024) + 4) + 4;
        saveFileIntLength = 512;
        writeAddressData(this.mPortWHDataStartAddr + 1024, saveFileIntLength, 128);
        this.mTWBitGammaSpace0DataStartAddr = ((this.mDVIEncryptSpaceDataStartAddr + 128) + 4) + 4;
        saveFileIntLength = 4096;
        // Here the variable serves as both logical start and length, 4096 each.
        writeAddressData(this.mDVIEncryptSpaceDataStartAddr + 128, saveFileIntLength, saveFileIntLength);
        this.mTWBitGammaSpace1DataStartAddr = ((this.mTWBitGammaSpace0DataStartAddr + saveFileIntLength) + 4) + 4;
        // The logical start 8192 is passed as a literal, so the variable is only set to it
        // afterwards.
        writeAddressData(this.mTWBitGammaSpace0DataStartAddr + saveFileIntLength, 8192, 4096);
        saveFileIntLength = 8192;
        this.mTWBitGammaSpace2DataStartAddr = ((this.mTWBitGammaSpace1DataStartAddr + 4096) + 4) + 4;
        saveFileIntLength = 12288;
        // The last header sits at 26056; the third gamma data fills 26064 up to 30160, the end of
        // the file.
        writeAddressData(this.mTWBitGammaSpace1DataStartAddr + 4096, saveFileIntLength, 4096);
    }

    public void releaseFileStream() {
        if (this.mFileStream != null) {
            try {
                this.mFileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.mFileStream = null;
        }
    }

    /**
     * Returns true without writing when auto-save is off. Returns false, writing nothing, if the
     * file failed to open or the address is in no region.
     */
    public boolean saveDataToFile(int registerAddr, byte[] writeDataBuf) {
        if (!IsAutoSavaFile) {
            return true;
        }
        int writeStartOffsetAddr;
        // The top byte of the address picks the region family; the low bits then become an offset
        // added to that region's start.
        switch (-16777216 & registerAddr) {
            case PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress:
                writeStartOffsetAddr = this.mSpecialityRegisterDataStartAddr + (255 & registerAddr);
                // Only the low byte is used as the offset, and addresses whose low 12 bits exceed
                // 255 are refused; low bits of 16 give file offset 8 + 16 = 24.
                if ((registerAddr & 4095) <= 255) {
                    registerAddr = writeStartOffsetAddr;
                    break;
                }
                return false;
            case PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress:
                // Clearing the low 12 bits selects one of the four port location blocks or the
                // PortWH block; those low 12 bits are the offset inside it.
                switch (-4096 & registerAddr) {
                    case PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress:
                        writeStartOffsetAddr = this.mPort0LocationDataStartAddr + (registerAddr & 4095);
                        registerAddr = writeStartOffsetAddr;
                        break;
                    case 50335744:
                        writeStartOffsetAddr = this.mPort1LocationDataStartAddr + (registerAddr & 4095);
                        registerAddr = writeStartOffsetAddr;
                        break;
                    case 50339840:
                        writeStartOffsetAddr = this.mPort2LocationDataStartAddr + (registerAddr & 4095);
                        registerAddr = writeStartOffsetAddr;
                        break;
                    case 50343936:
                        writeStartOffsetAddr = this.mPort3LocationDataStartAddr + (registerAddr & 4095);
                        registerAddr = writeStartOffsetAddr;
                        break;
                    case PackageDataTypeL.HWRegisterAddress.PortLoadAddress:
                        registerAddr = this.mPortWHDataStartAddr + (registerAddr & 4095);
                        break;
                    default:
                        // An address that matches no region is not saved.
                        return false;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.DVIEncryptAddress:
                // Only the low byte is kept as the offset.
                registerAddr = this.mDVIEncryptSpaceDataStartAddr + (registerAddr & 255);
                break;
            case PackageDataTypeL.HWRegisterAddress.TWBitGammaAddress:
                // Bits 12 to 15 choose gamma space 0, 1 or 2, and other values are refused; 4096
                // in those bits with 10 in the low bits lands at 21960 + 10 = 21970.
                switch (61440 & registerAddr) {
                    case 0:
                        registerAddr = this.mTWBitGammaSpace0DataStartAddr + (registerAddr & 4095);
                        break;
                    case 4096:
                        registerAddr = this.mTWBitGammaSpace1DataStartAddr + (registerAddr & 4095);
                        break;
                    case 8192:
                        registerAddr = this.mTWBitGammaSpace2DataStartAddr + (registerAddr & 4095);
                        break;
                    default:
                        return false;
                }
                break;
            default:
                return false;
        }
        // By now registerAddr holds a file offset rather than a hardware address.
        return writeRegisterData(registerAddr, writeDataBuf);
    }

    /**
     * Seeks to the absolute file offset and writes the whole buffer; an I/O error is printed and
     * reported as false.
     */
    private boolean writeRegisterData(int addr, byte[] data) {
        if (this.mFileStream == null) {
            return false;
        }
        try {
            this.mFileStream.seek(addr);
            this.mFileStream.write(data, 0, data.length);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the header at addr as two big-endian ints, logical start then length; 16384 becomes
     * the bytes 0, 0, 64, 0.
     */
    private boolean writeAddressData(int addr, int intLogicStartAddr, int intLogicAllDataLength) {
        if (this.mFileStream == null) {
            return false;
        }
        byte[] bytes = new byte[8];
        try {
            bytes[0] = (byte) (intLogicStartAddr >> 24);
            bytes[1] = (byte) (intLogicStartAddr >> 16);
            bytes[2] = (byte) (intLogicStartAddr >> 8);
            bytes[3] = (byte) intLogicStartAddr;
            bytes[4] = (byte) (intLogicAllDataLength >> 24);
            bytes[5] = (byte) (intLogicAllDataLength >> 16);
            bytes[6] = (byte) (intLogicAllDataLength >> 8);
            bytes[7] = (byte) intLogicAllDataLength;
            this.mFileStream.seek(addr);
            this.mFileStream.write(bytes, 0, 8);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null for a missing or empty file, otherwise a buffer of the file's length filled by
     * one read call; the stream is closed on both the normal and the error path, and close errors
     * are ignored.
     */
    public static byte[] readFileToByteArray(File file) throws IOException {
        byte[] buf = null;
        if (!(!file.exists() || file.length() <= 0)) {
            int bufLenght = (int) file.length();
            buf = new byte[bufLenght];
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                fis.read(buf, 0, bufLenght);
                try {
                    fis.close();
                } catch (IOException e) {
                }
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e2) {
                    }
                }
                throw th;
            }
        }
        return buf;
    }

    /**
     * Rebuilds a big-endian int from four bytes at offset, the reverse of the header encoding;
     * masking with 255 stops sign extension, so 0, 0, 16, 0 gives 4096.
     */
    private static int bytesToInt(byte[] bytes, int offset) {
        return (((((bytes[offset] & 255) << 24) | ((bytes[offset + 1] & 255) << 16)) | ((bytes[offset + 2] & 255) << 8)) | (bytes[offset + 3] & 255)) << 0;
    }
}
