/*
 * Holds the settings one space fills for a single request: which of SDRAM, RAM and flash to touch,
 * their addresses and the RAM select. reset sets every field back to false or 0.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space;

public class SpaceContext {
    public boolean isOperateSdRam = false;
    public boolean isOperateRam = false;
    public boolean isOperateFlash = false;

    public int ramAddress = 0;
    public int sdRamAddress = 0;
    public int flashAddress = 0;
    public int cmdOpSourceRam = 0;

    public void reset() {
        isOperateSdRam = false;
        isOperateRam = false;
        isOperateFlash = false;

        ramAddress = 0;
        sdRamAddress = 0;
        flashAddress = 0;
        cmdOpSourceRam = 0;
    }
}
