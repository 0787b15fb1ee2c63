/*
 * Stand-in for API 35's Ethernet service (IEthernetManager, service "ethernet"), which Robolectric
 * doesn't provide: the IP configuration of each interface (DHCP until one is set), and eth0 as
 * the one interface there. Its methods are those of IEthernetManager that the program calls; the
 * start and the tests serve it as that service.
 */
package android.net;

import java.util.HashMap;
import java.util.Map;

public class EthernetService {

    private final Map<String, IpConfiguration> configurations = new HashMap<>();

    public synchronized IpConfiguration getConfiguration(String iface) {
        IpConfiguration configuration = configurations.get(iface);
        return configuration != null ? new IpConfiguration(configuration)
                : new IpConfiguration(IpConfiguration.IpAssignment.DHCP, IpConfiguration.ProxySettings.NONE, null, null);
    }

    public synchronized void setConfiguration(String iface, IpConfiguration configuration) {
        configurations.put(iface, new IpConfiguration(configuration));
    }

    /**
     * Only eth0 is ever available in this stub, unlike Android's Ethernet service, which answers
     * for the interfaces it tracks.
     */
    public boolean isAvailable(String iface) {
        return "eth0".equals(iface);
    }
}
