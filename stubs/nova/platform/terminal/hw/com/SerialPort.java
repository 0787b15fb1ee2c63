/*
 * Stand-in for the board's hardware library: a serial port. The port is the node of its path
 * under the device root (FileUtils.DEVICE_ROOT); a FIFO there loops what is sent back to recv, a
 * plain file gives recv its content and takes what is sent at its end. recv never waits: with
 * nothing to read it answers 0.
 */
package nova.platform.terminal.hw.com;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import nova.system.sdk.inter.core.basecomponent.util.FileUtils;

public class SerialPort {

    private RandomAccessFile output;
    private FileInputStream input;

    /**
     * @return 0 when open, -1 when the port's node is not there or can't be opened
     */
    public int open(String path, int baudRate) {
        close();
        File node = FileUtils.devicePath(path);
        if (path.isEmpty() || !node.exists() || node.isDirectory()) {
            return -1;
        }
        try {
            // Read-write first: on a FIFO it doesn't wait for a reader, and then the reader
            // doesn't wait for a writer.
            output = new RandomAccessFile(node, "rw");
            input = new FileInputStream(node);
            return 0;
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    /**
     * @return the bytes read, 0 when none are waiting, -1 when not open
     */
    public int recv(byte[] buf, int len) {
        if (input == null) {
            return -1;
        }
        try {
            int available = Math.min(input.available(), len);
            return available <= 0 ? 0 : input.read(buf, 0, available);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * @return the bytes sent, -1 when not open
     */
    public int send(byte[] buf, int len) {
        if (output == null) {
            return -1;
        }
        try {
            if (output.getChannel().size() > 0) {
                output.seek(output.length());
            }
            output.write(buf, 0, len);
            return len;
        } catch (IOException e) {
            return -1;
        }
    }

    public int close() {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException ignored) {
        }
        input = null;
        output = null;
        return 0;
    }
}
