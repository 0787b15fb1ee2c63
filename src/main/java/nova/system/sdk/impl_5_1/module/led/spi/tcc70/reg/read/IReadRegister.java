/*
 * Contract for a register object that fetches its value from the device.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.read;

public interface IReadRegister {
    void read();
}
