/*
 * Wraps a TPRequestPacket parsed from the same layout and forwards each getter to it, so the
 * parsing rules are TPRequestPacket's. makeResponsePacket uses the package-private constructor.
 * The byte[] constructor parses a received reply and throws, as TPRequestPacket's does, when there
 * are fewer bytes than the header.
 */
package nova.system.sdk.inter.core.protocol.threegenaration.bean;

/**
 * The reply to a TPRequestPacket: the request's labels and addresses, an ack (0 ok, 1 failure,
 * 4 unsupported) and, for a read, the data. Wire layout as TPRequestPacket's.
 */
public class TPResponsePacket {

    private final TPRequestPacket fields;

    TPResponsePacket(TPRequestPacket fields) {
        this.fields = fields;
    }

    public TPResponsePacket(byte[] responseData) {
        this(new TPRequestPacket(responseData));
    }

    public int getLabels() {
        return fields.getLabels();
    }

    public byte getAck() {
        return fields.getAck();
    }

    public byte getDeviceType() {
        return fields.getDeviceType();
    }

    public byte getPortAddress() {
        return fields.getPortAddress();
    }

    public short getBoardAddress() {
        return fields.getBoardAddress();
    }

    public byte getCode() {
        return fields.getCode();
    }

    public int getRegAddress() {
        return fields.getRegAddress();
    }

    public byte[] getData() {
        return fields.getData();
    }

    /**
     * The wrapped packet's bytes, as received or as packed.
     */
    public byte[] getResponseData() {
        return fields.getRequestData();
    }

    @Override
    public String toString() {
        return "TPResponsePacket" + fields.describe();
    }
}
