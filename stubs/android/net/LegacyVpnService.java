/*
 * Stand-in for the legacy VPN of API 35's VPN manager (IVpnManager, service "vpn_management"),
 * which Robolectric doesn't provide: it keeps the profile started and its state. A profile with a
 * server connects at once; preparing another VPN disconnects it. Its methods are those of
 * IVpnManager that the program calls; the start and the tests serve it as that service.
 */
package android.net;

import com.android.internal.net.LegacyVpnInfo;
import com.android.internal.net.VpnProfile;

public class LegacyVpnService {

    private VpnProfile profile;
    private int state = LegacyVpnInfo.STATE_DISCONNECTED;

    /**
     * @return null when no legacy VPN was started
     */
    public synchronized LegacyVpnInfo getLegacyVpnInfo(int userId) {
        if (profile == null) {
            return null;
        }
        LegacyVpnInfo info = new LegacyVpnInfo();
        info.key = profile.key;
        info.state = state;
        return info;
    }

    public synchronized void startLegacyVpn(VpnProfile profile) {
        this.profile = profile;
        state = profile.server == null || profile.server.isEmpty() ? LegacyVpnInfo.STATE_FAILED
                : LegacyVpnInfo.STATE_CONNECTED;
    }

    public synchronized boolean prepareVpn(String oldPackage, String newPackage, int userId) {
        state = LegacyVpnInfo.STATE_DISCONNECTED;
        return true;
    }
}
