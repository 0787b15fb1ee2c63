/*
 * Stand-in for the board's hardware library: sets a custom output resolution by writing its mode
 * to the display driver's custom-mode node /sys/class/display/TV/addmode under the device root.
 */
package nova.platform.terminal.hw.com;

import nova.system.sdk.inter.core.basecomponent.util.FileUtils;

public class HdmiCts {

    private static final String ADD_MODE = "/sys/class/display/TV/addmode";

    /**
     * @return 0 when set, -1 when the node can't be written
     */
    public int setDisplayResolution(int width, int height, int rate) {
        return FileUtils.writeText(width + "x" + height + "p-" + rate, ADD_MODE, false) ? 0 : -1;
    }
}
