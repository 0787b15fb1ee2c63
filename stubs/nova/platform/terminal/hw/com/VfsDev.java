/*
 * Stand-in for the board's hardware library: raw reads and writes on a device node such as
 * /dev/systeminfo or a block partition. The node is the file of that path under the device root
 * (FileUtils.DEVICE_ROOT); a node that isn't there can't be opened, and every call on an unopened
 * device answers -1 rather than throwing.
 */
package nova.platform.terminal.hw.com;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import nova.system.sdk.inter.core.basecomponent.util.FileUtils;

public class VfsDev {

    private RandomAccessFile file;

    /**
     * @return 0 when the node is open, -1 when it can't be opened
     */
    public int open(String path, int flags) {
        close();
        File node = FileUtils.devicePath(path);
        if (!node.isFile()) {
            return -1;
        }
        try {
            file = new RandomAccessFile(node, flags == 0 ? "r" : "rw");
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int seek(long offset) {
        if (file == null) {
            return -1;
        }
        try {
            file.seek(offset);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int seek(int offset) {
        return seek((long) offset);
    }

    /**
     * @return the bytes read, -1 at the end or when not open
     */
    public int read(byte[] buf, int len) {
        if (file == null) {
            return -1;
        }
        try {
            return file.read(buf, 0, len);
        } catch (IOException e) {
            return -1;
        }
    }

    public int write(byte[] buf, int len) {
        if (file == null) {
            return -1;
        }
        try {
            file.write(buf, 0, len);
            return len;
        } catch (IOException e) {
            return -1;
        }
    }

    public void close() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
        }
        file = null;
    }
}
