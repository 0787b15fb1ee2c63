/*
 * A packet is built either from fields, which are packed into bytes at once and parsed back, or
 * from received bytes. Every field is final, so a packet never changes after construction. The
 * bytes are kept as requestData, ready to send unchanged. makeResponsePacket builds a reply the
 * same way, copying this packet's labels, addresses and code. TPResponsePacket wraps the result
 * and reads it through the package-private getAck.
 */
package nova.system.sdk.inter.core.protocol.threegenaration.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A third-generation register read (code 0) or write (code 1) for a device: 0 the sender card,
 * 1 and 2 receiving and function cards, 3 a distributor. Port and board -1 mean all of them. The
 * top byte of regAddress is the page. Wire layout, little-endian:
 * labels:int32 | ack:int8 | deviceType:int8 | port:int8 | board:int16 | code:int8 |
 * regAddress:int32 | dataLen:int32 | data (what follows, none for a read request).
 * A response uses the same layout, with the ack set and dataLen the length of its data.
 */
public class TPRequestPacket {

    /**
     * 4+1+1+1+2+1+4+4 bytes of fields come before the data.
     */
    private static final int HEADER_LEN = 18;

    /**
     * The first request gets labels 1; incrementAndGet wraps to a negative value after
     * Int.MAX_VALUE.
     */
    private static final AtomicInteger LABELS = new AtomicInteger();

    private final int labels;
    private final byte ack;
    private final byte deviceType;
    private final byte portAddress;
    private final short boardAddress;
    private final byte code;
    private final int regAddress;
    private final int dataLen;
    private final byte[] data;
    private final byte[] requestData;

    /**
     * A client's request, tagged with the next labels of this process.
     */
    public TPRequestPacket(byte deviceType, byte portAddress, short boardAddress, byte code, int regAddress,
                           int dataLen, byte[] data) {
        // Packing and then parsing through the byte[] constructor fills every field and
        // requestData from one source, so a built packet and a received one look alike.
        this(pack(LABELS.incrementAndGet(), (byte) 0, deviceType, portAddress, boardAddress, code, regAddress,
                dataLen, data));
    }

    /**
     * @throws IllegalArgumentException when the bytes are shorter than the header
     */
    public TPRequestPacket(byte[] requestData) {
        if (requestData == null || requestData.length < HEADER_LEN) {
            throw new IllegalArgumentException("TP packet shorter than its header");
        }
        ByteBuffer buffer = ByteBuffer.wrap(requestData).order(ByteOrder.LITTLE_ENDIAN);
        labels = buffer.getInt();
        ack = buffer.get();
        deviceType = buffer.get();
        portAddress = buffer.get();
        boardAddress = buffer.getShort();
        code = buffer.get();
        regAddress = buffer.getInt();
        dataLen = buffer.getInt();
        // data is every byte after the header, whatever dataLen says; a packet with no such bytes
        // has null data.
        data = buffer.hasRemaining() ? new byte[buffer.remaining()] : null;
        if (data != null) {
            buffer.get(data);
        }
        this.requestData = requestData;
    }

    static byte[] pack(int labels, byte ack, byte deviceType, byte portAddress, short boardAddress, byte code,
                       int regAddress, int dataLen, byte[] data) {
        // The buffer grows by data's real length, while dataLen is written as given. A read can
        // therefore carry a dataLen with no data: dataLen 16 with data null gives 18 bytes.
        int length = data == null ? 0 : data.length;
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LEN + length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(labels).put(ack).put(deviceType).put(portAddress).putShort(boardAddress).put(code)
                .putInt(regAddress).putInt(dataLen);
        if (data != null) {
            buffer.put(data);
        }
        return buffer.array();
    }

    /**
     * The reply to this request: its labels, addresses and code, with data (null for a write).
     */
    public TPResponsePacket makeResponsePacket(byte[] data, byte ack) {
        // The reply's dataLen is its data's length (0 when data is null), and ack goes into the
        // header.
        return new TPResponsePacket(new TPRequestPacket(pack(labels, ack, deviceType, portAddress, boardAddress,
                code, regAddress, data == null ? 0 : data.length, data)));
    }

    public int getLabels() {
        return labels;
    }

    /**
     * Not public; TPResponsePacket.getAck reads it.
     */
    byte getAck() {
        return ack;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public byte getPortAddress() {
        return portAddress;
    }

    public short getBoardAddress() {
        return boardAddress;
    }

    public byte getCode() {
        return code;
    }

    public int getRegAddress() {
        return regAddress;
    }

    public int getDataLen() {
        return dataLen;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns the very array the packet was built from or parsed from, not a copy.
     */
    public byte[] getRequestData() {
        return requestData;
    }

    /**
     * Shared with TPResponsePacket's toString. It prints the header only, with regAddress in hex.
     */
    String describe() {
        return "[labels=" + labels + ", ack=" + ack + ", deviceType=" + deviceType + ", port=" + portAddress
                + ", board=" + boardAddress + ", code=" + code + ", regAddress=" + Integer.toHexString(regAddress)
                + ", dataLen=" + dataLen + "]";
    }

    @Override
    public String toString() {
        return "TPRequestPacket" + describe();
    }
}
