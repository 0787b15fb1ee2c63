/*
 * A subclass builds a packet either from fields through the protected constructor or from bytes
 * through parsePacket. makePacket writes the same layout back, so parsing and making round-trip.
 * Besides its fields, the class packs (what, action, type) into a command key. It also packs
 * (type, action, param) into a request argument, and the getters that take an int unpack that
 * argument.
 */
package nova.system.sdk.inter.core.protocol.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request, response or post as it crosses the binder. Layout, little-endian, an 18-byte header
 * and the data:
 * sequence:int32 | head:int16 | what:int16 | param:int16 | action:int8 | type:int8 |
 * dataLen:int32 | dataType:int16 | data[dataLen].
 * head tells the kind ("RQ", "RP", "PO"); param is the status of a response; dataType 0 is UTF-8
 * JSON and 1 raw bytes. A packet with no data (dataLen 0) parses to null data.
 */
public class BasePacket {

    /**
     * 4+2+2+2+1+1+4+2 bytes of fields come before the data.
     */
    private static final int HEADER_LEN = 18;

    /**
     * One counter for the sequence of every request and post of this process.
     */
    protected static final AtomicInteger atomicInteger = new AtomicInteger();

    private int sequence;
    private short head;
    private short what;
    private short param;
    private byte action;
    private byte type;
    private int dataLen;
    private short dataType;
    private byte[] data;

    protected BasePacket() {
    }

    protected BasePacket(int sequence, short head, short what, short param, byte action, byte type,
                         int dataLen, short dataType, byte[] data) {
        this.sequence = sequence;
        this.head = head;
        this.what = what;
        this.param = param;
        this.action = action;
        this.type = type;
        this.dataLen = dataLen;
        this.dataType = dataType;
        // A zero dataLen drops any data passed in, so makePacket then writes only the header.
        this.data = dataLen == 0 ? null : data;
    }

    /**
     * @throws IllegalArgumentException when the bytes are shorter than the header and its dataLen
     */
    protected void parsePacket(byte[] packet) {
        if (packet == null || packet.length < HEADER_LEN) {
            throw new IllegalArgumentException("packet shorter than its header");
        }
        ByteBuffer buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        sequence = buffer.getInt();
        head = buffer.getShort();
        what = buffer.getShort();
        param = buffer.getShort();
        action = buffer.get();
        type = buffer.get();
        dataLen = buffer.getInt();
        dataType = buffer.getShort();
        // A negative or too large dataLen is refused before any array is made. For example, 10
        // data bytes with dataLen 12 throws.
        if (dataLen < 0 || dataLen > buffer.remaining()) {
            throw new IllegalArgumentException("packet data shorter than dataLen " + dataLen);
        }
        // Cleared first so that dataLen 0 parses to null data, even on an instance that held data
        // before.
        data = null;
        if (dataLen > 0) {
            data = new byte[dataLen];
            buffer.get(data);
        }
    }

    public byte[] makePacket() {
        // The buffer is sized from dataLen, not data.length, so any bytes of data past dataLen are
        // not written.
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LEN + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(sequence).putShort(head).putShort(what).putShort(param).put(action).put(type)
                .putInt(dataLen).putShort(dataType);
        if (dataLen > 0) {
            buffer.put(data, 0, dataLen);
        }
        // The backing array is exactly the header plus dataLen bytes, so all of it is the packet.
        return buffer.array();
    }

    /**
     * The key a handler is registered under: what in bits 16 and up, action in bits 8-15, type in
     * bits 0-7.
     */
    public int getCommand() {
        // For example, what 2, action 1 and type 3 give 0x00020103; type is masked so it fills
        // only the low byte.
        return (what << 16) + (action << 8) + (type & 0xFF);
    }

    /**
     * type in the top byte, action in the next, param in the low 16 bits.
     */
    public int makeRequestArgument() {
        // Each part is masked before shifting, so type 1, action 4 and param 7 give 0x01040007.
        // getType, getAction and getParam(int) take it apart again.
        return ((type & 0xFF) << 24) + ((action & 0xFF) << 16) + (param & 0xFFFF);
    }

    public byte getAction(int arg) {
        // The cast keeps bits 16 to 23 and drops the type above them.
        return (byte) (arg >> 16);
    }

    public short getParam(int arg) {
        return (short) (arg & 0xFFFF);
    }

    public byte getType(int arg) {
        // The shift is arithmetic, and the cast keeps the top byte as a signed type.
        return (byte) (arg >> 24);
    }

    public int getSequence() {
        return sequence;
    }

    public short getHead() {
        return head;
    }

    public short getWhat() {
        return what;
    }

    public short getParam() {
        return param;
    }

    public byte getAction() {
        return action;
    }

    public byte getType() {
        return type;
    }

    public int getDataLen() {
        return dataLen;
    }

    public short getDataType() {
        return dataType;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the header only, never the data, with head in hex.
        return getClass().getSimpleName() + "[sequence=" + sequence + ", head=" + Integer.toHexString(head)
                + ", what=" + what + ", param=" + param + ", action=" + action + ", type=" + type
                + ", dataLen=" + dataLen + ", dataType=" + dataType + "]";
    }
}
