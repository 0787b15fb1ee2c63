/*
 * Stand-in for the vendor's android.os.DisplayOutputManager, which API 35 lacks: the displays'
 * output interface and mode, and the modes the interface offers. It keeps them in memory; the
 * main display starts on HDMI at 1920x1080p-60.
 */
package android.os;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DisplayOutputManager {

    public final int MAIN_DISPLAY = 0;

    private static final int HDMI = 4;

    private final Map<Integer, Integer> interfaces = new HashMap<>();
    private final Map<String, String> modes = new HashMap<>();
    private final String[] modeList = {"3840x2160p-60", "3840x2160p-30", "1920x1080p-60", "1920x1080p-50",
            "1280x720p-60", "1024x768p-60", "800x600p-60"};

    public DisplayOutputManager() {
        interfaces.put(MAIN_DISPLAY, HDMI);
        modes.put(MAIN_DISPLAY + "/" + HDMI, "1920x1080p-60");
    }

    public synchronized int getCurrentInterface(int display) {
        Integer iface = interfaces.get(display);
        return iface == null ? 0 : iface;
    }

    public synchronized String getCurrentMode(int display, int iface) {
        return modes.get(display + "/" + iface);
    }

    public synchronized void setMode(int display, int iface, String mode) {
        modes.put(display + "/" + iface, mode);
    }

    public synchronized void setInterface(int display, int iface, boolean enable) {
        if (enable) {
            interfaces.put(display, iface);
        } else {
            interfaces.remove(display);
        }
    }

    /**
     * The settings are kept as they are; 0 is success.
     */
    public int saveConfig() {
        return 0;
    }

    public String[] getModeList(int display, int iface) {
        return Arrays.copyOf(modeList, modeList.length);
    }
}
