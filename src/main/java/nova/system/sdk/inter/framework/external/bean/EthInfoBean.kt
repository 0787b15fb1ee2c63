package nova.system.sdk.inter.framework.external.bean

/**
 * An Ethernet interface's settings: DHCP, or a static address with its mask, gateway and DNS
 * servers.
 */
class EthInfoBean(
    var ifName: String = "eth0",
    var dhcp: Boolean = true,
    var ip: String = "",
    var mask: String = "",
    var gateway: String = "",
    var dns: Array<String> = arrayOf()
)
