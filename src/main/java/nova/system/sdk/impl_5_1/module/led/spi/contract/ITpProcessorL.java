/*
 * Contract for handling one TPRequestPacket synchronously and returning its TPResponsePacket.
 */
package nova.system.sdk.impl_5_1.module.led.spi.contract;

import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public interface ITpProcessorL {
    TPResponsePacket processSync(TPRequestPacket requestPacket);
}
