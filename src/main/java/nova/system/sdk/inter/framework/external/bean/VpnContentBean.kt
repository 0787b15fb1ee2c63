package nova.system.sdk.inter.framework.external.bean

/**
 * A legacy VPN to connect: its name, protocol (VpnProfile type), server, credentials and how long
 * to wait for it, in ms (0 for the default).
 */
data class VpnContentBean(
    var name: String = "",
    var protocolType: Int = 0,
    var serverPath: String = "",
    var userName: String? = null,
    var password: String? = null,
    var secretKey: String? = null,
    var timeOut: Long = 0
)
