/*
 * Routes each request packet to an adapter chosen by device type, all adapters sharing one SPI
 * port. processSync sends code 1 to write and anything else to read; both call getAdapter, which
 * lazily creates and caches the adapter in a map and leaves it in mAdapter for the caller to use.
 * Because that field is set and then read in two steps, processSync is synchronized. release
 * closes the port, releases every cached adapter and empties the map.
 */
package nova.system.sdk.impl_5_1.module.led.spi.contract;

import java.util.HashMap;
import java.util.Map;

import nova.system.sdk.impl_5_1.module.led.spi.SpiPort;
import nova.system.sdk.impl_5_1.module.led.spi.adapter.CommonAdapterL;
import nova.system.sdk.impl_5_1.module.led.spi.adapter.DistributorAdapterL;
import nova.system.sdk.impl_5_1.module.led.spi.adapter.ReceiverCardAdapter;
import nova.system.sdk.impl_5_1.module.led.spi.adapter.SenderCardAdapter;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public class TpProcessorL implements ITpProcessorL {
    private CommonAdapterL mAdapter;
    /**
     * One cached adapter per key; receiver and function requests share the RECEIVER entry.
     */
    private Map<Byte, CommonAdapterL> mAdapterMap = new HashMap<>();
    private SpiPort mSpiPort;

    public TpProcessorL() {
        // Every adapter is built on this single port, so closing it in release affects all of
        // them.
        this.mSpiPort = new SpiPort(ConstantL.SYS_PATH.SPI);
        // Initializes the shared address-to-file mapping singleton before any request is handled.
        AddressAndFileMappingForSpiL.getInstance().init();
    }

    protected TPResponsePacket write(TPRequestPacket packet) {
        TPResponsePacket ret;
        getAdapter(packet.getDeviceType());
        // Null for a device type that has no adapter.
        if (this.mAdapter != null) {
            ret = this.mAdapter.w(packet);
        } else {
            // With no adapter a write still answers, with null data and status byte 0.
            ret = packet.makeResponsePacket(null, (byte) 0);
        }
        return ret;
    }

    protected TPResponsePacket read(TPRequestPacket packet) {
        TPResponsePacket ret;
        getAdapter(packet.getDeviceType());
        if (this.mAdapter != null) {
            ret = this.mAdapter.r(packet);
        } else {
            // A read with no adapter answers with a zero-filled buffer of the requested length and
            // status byte 4.
            ret = packet.makeResponsePacket(new byte[packet.getDataLen()], (byte) 4);
        }
        return ret;
    }

    public void release() {
        if (this.mSpiPort != null) {
            this.mSpiPort.close();
        }
        if (!(this.mAdapterMap == null || this.mAdapterMap.size() == 0)) {
            for (Byte key : this.mAdapterMap.keySet()) {
                this.mAdapterMap.get(key).release();
            }
            this.mAdapterMap.clear();
        }
    }

    /**
     * Sets mAdapter instead of returning it; the default case sets it to null so an unknown type
     * never reuses the previous request's adapter.
     */
    private void getAdapter(byte deviceType) {
        switch (deviceType) {
            case ConstantL.Card.SENDER:
                if (!this.mAdapterMap.containsKey(ConstantL.Card.SENDER)) {
                    this.mAdapterMap.put(ConstantL.Card.SENDER, new SenderCardAdapter(this.mSpiPort));
                }
                this.mAdapter = this.mAdapterMap.get(ConstantL.Card.SENDER);
                return;
            case ConstantL.Card.RECEIVER:
            case ConstantL.Card.FUNCTION:
                if (!this.mAdapterMap.containsKey(ConstantL.Card.RECEIVER)) {
                    this.mAdapterMap.put(ConstantL.Card.RECEIVER, new ReceiverCardAdapter(this.mSpiPort));
                }
                this.mAdapter = this.mAdapterMap.get(ConstantL.Card.RECEIVER);
                return;
            case ConstantL.Card.DECONCENTRATOR:
                if (!this.mAdapterMap.containsKey(ConstantL.Card.DECONCENTRATOR)) {
                    this.mAdapterMap.put(ConstantL.Card.DECONCENTRATOR, new DistributorAdapterL(this.mSpiPort));
                }
                this.mAdapter = this.mAdapterMap.get(ConstantL.Card.DECONCENTRATOR);
                return;
            default:
                this.mAdapter = null;
                return;
        }
    }

    @Override
    public synchronized TPResponsePacket processSync(TPRequestPacket packet) {
        // Only code 1 writes; every other code, unknown ones included, is handled as a read.
        return packet.getCode() == (byte) 1 ? write(packet) : read(packet);
    }
}
