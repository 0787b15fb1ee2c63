/*
 * Stand-in for the board's hardware library: the EDID of the HDMI input (the ADV7612 receiver),
 * kept in its device node /dev/adv7612_misc under the device root. An EDID is built for a
 * resolution as the EDID 1.3 standard lays it out, with the resolution in the first detailed
 * timing block (reduced blanking), and the resolution is read back from that block.
 */
package nova.platform.terminal.hw.com;

import nova.system.sdk.inter.vndk.external.bean.EdidStatusBean;

public class SystemFuncManager {

    private static final String EDID_NODE = "/dev/adv7612_misc";
    private static final int EDID_LEN = 256;
    private static final int TIMING = 54;
    private static final int H_BLANK = 160;
    private static final int H_FRONT_PORCH = 48;
    private static final int H_SYNC_PULSE = 32;
    private static final int V_BLANK = 35;
    private static final int V_FRONT_PORCH = 3;
    private static final int V_SYNC_PULSE = 6;

    private SystemFuncManager() {
    }

    /**
     * A 256-byte EDID (base block and an empty CEA extension) for the resolution.
     */
    public static byte[] calEdidUseResolution(int width, int height, int rate) {
        byte[] edid = new byte[EDID_LEN];
        byte[] header = {0, -1, -1, -1, -1, -1, -1, 0};
        System.arraycopy(header, 0, edid, 0, header.length);
        edid[8] = 0x3a; // manufacturer "NOV"
        edid[9] = (byte) 0xd6;
        edid[18] = 1; // EDID 1.3
        edid[19] = 3;
        edid[20] = (byte) 0x80; // digital input
        int clock = (int) ((long) (width + H_BLANK) * (height + V_BLANK) * rate / 10000);
        int t = TIMING;
        edid[t] = (byte) clock;
        edid[t + 1] = (byte) (clock >> 8);
        edid[t + 2] = (byte) width;
        edid[t + 3] = (byte) H_BLANK;
        edid[t + 4] = (byte) (((width >> 8) & 0x0f) << 4 | ((H_BLANK >> 8) & 0x0f));
        edid[t + 5] = (byte) height;
        edid[t + 6] = (byte) V_BLANK;
        edid[t + 7] = (byte) (((height >> 8) & 0x0f) << 4 | ((V_BLANK >> 8) & 0x0f));
        edid[t + 8] = (byte) H_FRONT_PORCH;
        edid[t + 9] = (byte) H_SYNC_PULSE;
        edid[t + 10] = (byte) (V_FRONT_PORCH << 4 | V_SYNC_PULSE);
        edid[t + 17] = 0x1e; // digital separate sync
        for (int d = TIMING + 18; d < 126; d += 18) {
            edid[d + 3] = 0x10; // dummy descriptors
        }
        edid[126] = 1; // one extension block
        edid[128] = 2; // CEA-861
        edid[129] = 3;
        edid[130] = 4;
        checksum(edid, 0);
        checksum(edid, 128);
        return edid;
    }

    private static void checksum(byte[] edid, int block) {
        int sum = 0;
        for (int i = block; i < block + 127; i++) {
            sum += edid[i] & 0xff;
        }
        edid[block + 127] = (byte) (256 - sum % 256);
    }

    /**
     * The resolution in the EDID's first detailed timing block; 0x0 at 0 Hz when it has none.
     */
    public static EdidStatusBean getResolutionFromEdid(byte[] edid) {
        int t = TIMING;
        int clock = (edid[t] & 0xff | (edid[t + 1] & 0xff) << 8) * 10000;
        int width = edid[t + 2] & 0xff | (edid[t + 4] & 0xf0) << 4;
        int hBlank = edid[t + 3] & 0xff | (edid[t + 4] & 0x0f) << 8;
        int height = edid[t + 5] & 0xff | (edid[t + 7] & 0xf0) << 4;
        int vBlank = edid[t + 6] & 0xff | (edid[t + 7] & 0x0f) << 8;
        long total = (long) (width + hBlank) * (height + vBlank);
        if (clock == 0 || total == 0) {
            return new EdidStatusBean(0, 0, 0);
        }
        return new EdidStatusBean(width, height, (int) Math.round((double) clock / total));
    }

    /**
     * Fills buf with the HDMI input's EDID; -1 when the node can't be read.
     */
    public static int readEdid(byte[] buf) {
        VfsDev dev = new VfsDev();
        if (dev.open(EDID_NODE, 2) == -1) {
            return -1;
        }
        int read = dev.read(buf, Math.min(buf.length, EDID_LEN));
        dev.close();
        return read;
    }

    /**
     * Programs the HDMI input's EDID for the resolution; -1 when the node can't be written.
     */
    public static int writeEdid(int width, int height, int fieldRate) {
        VfsDev dev = new VfsDev();
        if (dev.open(EDID_NODE, 2) == -1) {
            return -1;
        }
        byte[] edid = calEdidUseResolution(width, height, fieldRate);
        int written = dev.write(edid, edid.length);
        dev.close();
        return written;
    }
}
