/*
 * Stand-in for the board's SPI port to the sender card's FPGA (/dev/spi_misc), and for that FPGA.
 * The FPGA's 64 KiB physical space is the node's file under the device root. A write frame
 * [0x45, hi, lo, data..., 0] stores data at hi<<8|lo; a read frame [0x43, hi, lo, 0, n slots] is
 * answered in place from there. The FPGA relays TP packets to the cards behind it: writing 1 at
 * 0x100 sends the packet at 0x400 to the card it names (device type, port, board), which answers
 * from its own registers into 0x802 and sets 0x100 to 2; writing at 0x180 clears 0x100.
 */
package nova.system.sdk.impl_5_1.module.led.spi;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import nova.system.sdk.inter.core.basecomponent.util.FileUtils;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public class SpiPort {

    private static final int SPACE = 0x10000;
    private static final int SEND = 0x100;
    private static final int PACKET = 0x400;
    private static final int ANSWER = 0x802;
    private static final int RESET = 0x180;
    private static final int TP_HEADER = 18;

    /** The cards behind the FPGA, each a sparse register file, by device type, port and board. */
    private static final Map<String, Map<Integer, Byte>> cards = new HashMap<>();

    private RandomAccessFile fpga;

    public SpiPort(String path) {
        File node = FileUtils.devicePath(path);
        try {
            if (node.isFile()) {
                fpga = new RandomAccessFile(node, "rw");
                if (fpga.length() < SPACE) {
                    fpga.setLength(SPACE);
                }
            }
        } catch (IOException e) {
            fpga = null;
        }
    }

    /**
     * @return the frame's length, -1 when the port is closed or the frame isn't a write frame
     */
    public synchronized int write(byte[] buf, int len) {
        if (fpga == null || buf == null || len < 4 || buf[0] != 0x45) {
            return -1;
        }
        int address = (buf[1] & 0xff) << 8 | buf[2] & 0xff;
        byte[] data = Arrays.copyOfRange(buf, 3, len - 1);
        try {
            store(address, data);
            if (address == SEND && data.length > 0 && data[0] == 1) {
                relay();
            } else if (address == RESET) {
                store(SEND, new byte[] {0});
            }
            return len;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * @return the bytes read into buf from index 4, -1 when the port is closed or the frame isn't
     * a read frame
     */
    public synchronized int read(byte[] buf, int len) {
        if (fpga == null || buf == null || len < 4 || buf[0] != 0x43) {
            return -1;
        }
        int address = (buf[1] & 0xff) << 8 | buf[2] & 0xff;
        try {
            fpga.seek(address);
            fpga.readFully(buf, 4, len - 4);
            return len - 4;
        } catch (IOException e) {
            return -1;
        }
    }

    public synchronized void close() {
        try {
            if (fpga != null) {
                fpga.close();
            }
        } catch (IOException ignored) {
        }
        fpga = null;
    }

    private void store(int address, byte[] data) throws IOException {
        fpga.seek(address);
        fpga.write(data);
    }

    private void relay() throws IOException {
        byte[] header = new byte[TP_HEADER];
        fpga.seek(PACKET);
        fpga.readFully(header);
        TPRequestPacket head = new TPRequestPacket(header);
        byte[] packet = Arrays.copyOf(header, TP_HEADER + (head.getCode() == 1 ? head.getDataLen() : 0));
        fpga.readFully(packet, TP_HEADER, packet.length - TP_HEADER);
        TPRequestPacket request = new TPRequestPacket(packet);
        Map<Integer, Byte> card = cards.computeIfAbsent(
                request.getDeviceType() + "/" + request.getPortAddress() + "/" + request.getBoardAddress(),
                key -> new HashMap<>());
        TPResponsePacket answer;
        if (request.getCode() == 1) {
            byte[] data = request.getData() == null ? new byte[0] : request.getData();
            for (int i = 0; i < data.length; i++) {
                card.put(request.getRegAddress() + i, data[i]);
            }
            answer = request.makeResponsePacket(null, (byte) 0);
        } else {
            byte[] data = new byte[request.getDataLen()];
            for (int i = 0; i < data.length; i++) {
                data[i] = card.getOrDefault(request.getRegAddress() + i, (byte) 0);
            }
            answer = request.makeResponsePacket(data, (byte) 0);
        }
        store(ANSWER, answer.getResponseData());
        store(SEND, new byte[] {2});
    }
}
