package nova.system.sdk.inter.extendbusiness.network.bean

/**
 * An AT command for the 4G module of the given type.
 */
data class AtCommandBean(var command: String = "", var moduleType: Int = 0)
