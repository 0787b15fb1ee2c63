/*
 * Base for devices reached by relaying through the sender card's FPGA over one shared SpiPort. r
 * and w both call relay, which runs the whole handshake and gives back the device's answer or
 * null. The two differ only in how many answer bytes they expect and in the fallback response they
 * build when relay fails. Subclasses change nothing but the constructor, so every relayed device
 * type follows the same steps.
 */
package nova.system.sdk.impl_5_1.module.led.spi.adapter;

import nova.system.sdk.impl_5_1.module.led.spi.SpiPort;
import nova.system.sdk.impl_5_1.module.led.spi.contract.FpgaDataGeneratorL;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

/**
 * A device reached over the sender card's SPI port. By default the request is relayed through the
 * sender card's FPGA to a card behind it: the packet is written at physical 0x400, 0x100 is set to
 * send it, the state at 0x100 is polled until the card has answered, the answer is read at 0x802,
 * and the state is reset at 0x180. No answer, or an SPI failure, gives ack 1.
 */
public abstract class CommonAdapterL implements ITpAdapterL {

    private static final int STATE_ANSWERED = 2;
    private static final int POLLS = 50;
    /**
     * r expects these 18 bytes plus the request's data length, and w expects only the 18. For a
     * 4-byte read, relay copies a 22-byte answer.
     */
    private static final int HEADER_LEN = 18;

    /**
     * Protected so subclasses can reach the shared port.
     */
    protected SpiPort mSpiPort;

    public CommonAdapterL(SpiPort spiPort) {
        mSpiPort = spiPort;
    }

    @Override
    public TPResponsePacket r(TPRequestPacket request) {
        TPResponsePacket response = relay(request, HEADER_LEN + request.getDataLen());
        // On any failure a reader still gets data: dataLen zero bytes with ack 1.
        return response != null ? response : request.makeResponsePacket(new byte[request.getDataLen()], (byte) 1);
    }

    @Override
    public TPResponsePacket w(TPRequestPacket request) {
        TPResponsePacket response = relay(request, HEADER_LEN);
        return response != null ? response : request.makeResponsePacket(null, (byte) 1);
    }

    private TPResponsePacket relay(TPRequestPacket request, int answerLength) {
        byte[] packet = FpgaDataGeneratorL.getRecvCardWriteData(request.getRequestData());
        byte[] send = FpgaDataGeneratorL.getRecvCardWriteDataEnable(new byte[] {1});
        // The send flag is written only after the packet write succeeds, so nothing is sent when
        // the packet never reached the FPGA.
        if (mSpiPort.write(packet, packet.length) == -1 || mSpiPort.write(send, send.length) == -1) {
            return null;
        }
        try {
            for (int i = 0; i < POLLS; i++) {
                byte[] state = FpgaDataGeneratorL.getRecvCardReadState();
                if (mSpiPort.read(state, state.length) == -1) {
                    return null;
                }
                // The state byte sits right after the read header, hence the index
                // FPGA_R_HEAD_LENGHT.
                if (state[FpgaDataGeneratorL.FPGA_R_HEAD_LENGHT] == STATE_ANSWERED) {
                    byte[] answer = FpgaDataGeneratorL.getRecvCardReadData(answerLength);
                    if (mSpiPort.read(answer, answer.length) == -1) {
                        return null;
                    }
                    byte[] bytes = new byte[answerLength];
                    // Drops the read header that comes before the answer, so the packet holds only
                    // the device's answerLength bytes.
                    System.arraycopy(answer, FpgaDataGeneratorL.FPGA_R_HEAD_LENGHT, bytes, 0, answerLength);
                    return new TPResponsePacket(bytes);
                }
                // Fifty polls with 2 ms sleeps give the card at least about 100 ms to answer
                // before relay gives up with null.
                Thread.sleep(2);
            }
            return null;
        } catch (InterruptedException e) {
            return null;
        } finally {
            byte[] reset = FpgaDataGeneratorL.getRecvCardWriteStateReset();
            mSpiPort.write(reset, reset.length);
        }
    }

    /**
     * The SPI port is shared; its owner closes it.
     */
    public void release() {
    }
}
