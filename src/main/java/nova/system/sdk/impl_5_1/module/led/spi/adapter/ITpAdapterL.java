/*
 * Each call takes one request and gives back one response packet. CommonAdapterL and FileAdapterL
 * report failures through the packet's ack code.
 */
package nova.system.sdk.impl_5_1.module.led.spi.adapter;

import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

/**
 * Reads (r) and writes (w) one device's registers for a TP request.
 */
public interface ITpAdapterL {
    TPResponsePacket r(TPRequestPacket request);

    TPResponsePacket w(TPRequestPacket request);
}
