/*
 * Adds nothing to CommonAdapterL. Distributor requests go through the same FPGA relay and
 * handshake.
 */
package nova.system.sdk.impl_5_1.module.led.spi.adapter;

import nova.system.sdk.impl_5_1.module.led.spi.SpiPort;

/**
 * Distributors, reached through the sender card's FPGA relay.
 */
public class DistributorAdapterL extends CommonAdapterL {
    public DistributorAdapterL(SpiPort spiPort) {
        super(spiPort);
    }
}
