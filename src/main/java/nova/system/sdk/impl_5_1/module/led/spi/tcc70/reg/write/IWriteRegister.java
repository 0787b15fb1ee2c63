/*
 * Contract for a register object that sends its value to the device.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.reg.write;

public interface IWriteRegister {
    void write();
}
