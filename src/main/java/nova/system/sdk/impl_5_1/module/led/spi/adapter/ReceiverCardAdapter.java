/*
 * Adds nothing to CommonAdapterL. Card requests go through the same FPGA relay and handshake.
 */
package nova.system.sdk.impl_5_1.module.led.spi.adapter;

import nova.system.sdk.impl_5_1.module.led.spi.SpiPort;

/**
 * Receiving and function cards, reached through the sender card's FPGA relay.
 */
public class ReceiverCardAdapter extends CommonAdapterL {
    public ReceiverCardAdapter(SpiPort spiPort) {
        super(spiPort);
    }
}
