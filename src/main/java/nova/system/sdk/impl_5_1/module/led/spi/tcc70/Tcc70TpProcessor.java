/*
 * Sends each protocol request to the read or write path of one lazily created Tcc70Adapter, chosen
 * by the request's code and device type. The constructor initialises the
 * AddressAndFileMappingForSpiL singleton, so that setup has run before this processor handles any
 * request. processSync is synchronized, so requests through one processor run one at a time and
 * its adapter is created at most once.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70;

import nova.system.sdk.impl_5_1.module.led.spi.adapter.ITpAdapterL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.AddressAndFileMappingForSpiL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.ConstantL;
import nova.system.sdk.impl_5_1.module.led.spi.contract.ITpProcessorL;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public class Tcc70TpProcessor implements ITpProcessorL {

    private final IBaseLogger mLogger = LoggerManager.getRunningLogger("Tcc70TpProcessor");
    private Tcc70Adapter mAdapter;

    public Tcc70TpProcessor() {
        AddressAndFileMappingForSpiL.getInstance().init();
    }

    @Override
    public synchronized TPResponsePacket processSync(TPRequestPacket requestPacket) {
        TPResponsePacket responsePacket;
        // Code 1 selects the write path; every other code, unexpected ones included, is handled as
        // a read.
        if (requestPacket.getCode() == 1) {
            responsePacket = this.write(requestPacket);
        } else {
            responsePacket = this.read(requestPacket);
        }
        return responsePacket;
    }

    private TPResponsePacket read(TPRequestPacket requestPacket) {
        TPResponsePacket responsePacket;
        // Device types other than sender and receiver get a zero-filled buffer of the requested
        // length with status 0, whereas the adapter answers unknown targets with status 4.
        final ITpAdapterL adapter = getAdapter(requestPacket.getDeviceType());
        if (adapter != null) {
            responsePacket = adapter.r(requestPacket);
        } else {
            byte[] buffer = new byte[requestPacket.getDataLen()];
            responsePacket = requestPacket.makeResponsePacket(buffer, (byte) 0);
        }
        return responsePacket;
    }

    private TPResponsePacket write(TPRequestPacket requestPacket) {
        TPResponsePacket responsePacket;
        final ITpAdapterL adapter = getAdapter(requestPacket.getDeviceType());
        if (adapter != null) {
            responsePacket = adapter.w(requestPacket);
        } else {
            // With no adapter, the write is acknowledged with status 0 and no data, although
            // nothing is written.
            responsePacket = requestPacket.makeResponsePacket(null, (byte) 0);
        }
        return responsePacket;
    }


    /**
     * Returns the one Tcc70Adapter shared by sender and receiver packets, creating it on first
     * use, and null for every other device type.
     */
    private ITpAdapterL getAdapter(byte deviceType) {
        ITpAdapterL adapter;
        if (deviceType == ConstantL.Card.SENDER || deviceType == ConstantL.Card.RECEIVER) {
            if (mAdapter == null) {
                mAdapter = new Tcc70Adapter();
            }
            adapter = mAdapter;
        } else {
            adapter = null;
        }
        return adapter;
    }
}
