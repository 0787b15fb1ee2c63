package nova.system.sdk.inter.subdevice.external.bean

/**
 * Switches a relay, type 0 the native one or 1 the reserve one, to status 0 or 1.
 */
data class RelayParamBean(var type: Int = 0, var status: Int = 0)
