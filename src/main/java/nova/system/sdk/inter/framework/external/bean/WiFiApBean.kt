package nova.system.sdk.inter.framework.external.bean

/**
 * The hotspot's configuration: name, password, channel and band (-1 when not given).
 */
data class WiFiApBean(var ssid: String = "", var password: String = "", var channelId: Int = 0, var band: Int = -1)
