/*
 * Stand-in for the vendor's android.net.router.RouterManager (system service "router"), which
 * drives the hotspot on boards whose Wi-Fi chip can't switch between station and AP. It keeps the
 * AP's state and configuration. The start and the tests register it as "router".
 */
package android.net.router;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class RouterManager {

    private WifiConfiguration configuration;
    private int state = WifiManager.WIFI_AP_STATE_DISABLED;

    public synchronized WifiConfiguration getWifiApConfiguration() {
        return configuration;
    }

    /**
     * @return WifiManager.WIFI_AP_STATE_ENABLED (13) or WIFI_AP_STATE_DISABLED (11)
     */
    public synchronized int getWifiApEnabledState() {
        return state;
    }

    public synchronized boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        if (configuration != null) {
            this.configuration = configuration;
        }
        state = enabled ? WifiManager.WIFI_AP_STATE_ENABLED : WifiManager.WIFI_AP_STATE_DISABLED;
        return true;
    }
}
