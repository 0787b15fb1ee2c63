/*
 * Stand-in for the legacy VPN of API 35's VPN manager (service "vpn_management"), which
 * Robolectric doesn't provide: it keeps the profile started and its state. A profile with a
 * server connects at once; preparing another VPN disconnects it. The start and the tests
 * register asVpnManager() as "vpn_management".
 */
package android.net;

import com.android.internal.net.LegacyVpnInfo;
import com.android.internal.net.VpnProfile;

import java.lang.reflect.Proxy;

public class LegacyVpnService {

    private VpnProfile profile;
    private int state = LegacyVpnInfo.STATE_DISCONNECTED;

    public synchronized LegacyVpnInfo getLegacyVpnInfo() {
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

    public synchronized boolean prepareVpn(String oldPackage, String newPackage) {
        state = LegacyVpnInfo.STATE_DISCONNECTED;
        return true;
    }

    /**
     * The VPN manager's binder interface, answering the calls above; any other call is refused.
     */
    public IVpnManager asVpnManager() {
        return (IVpnManager) Proxy.newProxyInstance(IVpnManager.class.getClassLoader(),
                new Class<?>[] {IVpnManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLegacyVpnInfo":
                            return getLegacyVpnInfo();
                        case "startLegacyVpn":
                            startLegacyVpn((VpnProfile) args[0]);
                            return null;
                        case "prepareVpn":
                            return prepareVpn((String) args[0], (String) args[1]);
                        case "asBinder":
                            return null;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
