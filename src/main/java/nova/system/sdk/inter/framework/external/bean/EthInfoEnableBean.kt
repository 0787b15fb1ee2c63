package nova.system.sdk.inter.framework.external.bean

/**
 * Turns an Ethernet interface on or off.
 */
data class EthInfoEnableBean(var ifName: String = "eth0", var enable: Boolean = true)
