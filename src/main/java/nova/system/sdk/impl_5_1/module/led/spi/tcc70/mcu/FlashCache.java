/*
 * Keeps a 4 MiB file on device storage as a byte-addressed store with offset reads and writes. The
 * constructor creates missing parent directories and opens the file in "rws" mode. If that fails,
 * the error is logged and mFile stays null until release.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.util.FileUtils;

public class FlashCache {

    private static final String SAVE_PATH = FileUtils.devicePath("/mnt/sdcard/nova/viplex_terminal/config/HWFPGAConfig/receive_card_fpga.hex").getPath();
    IBaseLogger mLogger = LoggerManager.getRunningLogger("FlashCache");

    private RandomAccessFile mFile;

    public FlashCache() {
        initFile();
    }

    private void initFile() {
        try {
            File file = new File(SAVE_PATH);
            File dir = file.getParentFile();
            if (!dir.exists()) dir.mkdirs();
            // "rws" makes each write push both content and metadata to storage before returning.
            mFile = new RandomAccessFile(file, "rws");
            // 4096 * 1024 = 4,194,304 bytes; setLength grows or truncates an existing file to
            // exactly that size.
            mFile.setLength(4096 * 1024);
        } catch (Exception e) {
            mLogger.error("initFile: ", e);
        }
    }

    public long getLength() throws IOException {
        return mFile.length();
    }

    /**
     * Returns 0 on success and -1 on IOException.
     */
    public int write(int offset, byte[] data) {
        try {
            mFile.seek(offset);
            mFile.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    public int writeSingleData(int offset, int data) {
        byte[] buf = new byte[1];
        // Only the low 8 bits are stored, e.g. 0x1FF becomes 0xFF.
        buf[0] = (byte) data;
        return write(offset, buf);
    }

    /**
     * Returns the byte count that RandomAccessFile.read reports, which is -1 at end of file, and
     * also returns -1 on IOException.
     */
    public int read(int offset, byte[] data) {
        int readLen = 0;
        try {
            mFile.seek(offset);
            readLen = mFile.read(data);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return readLen;
    }

    public int readSingleData(int offset) {
        byte[] data = new byte[1];
        // The result is not checked; if nothing is read, data[0] stays 0 and 0 is returned.
        // Masking maps the signed byte to 0..255, e.g. -1 becomes 255.
        read(offset, data);

        return data[0] & 0xFF;
    }

    public void release() {
        if (mFile != null) {
            try {
                // mFile is cleared only after a successful close, so a second release does
                // nothing, but a failed close leaves mFile set.
                mFile.close();
                mFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
