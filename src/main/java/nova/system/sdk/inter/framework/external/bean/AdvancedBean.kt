package nova.system.sdk.inter.framework.external.bean

/**
 * The network type ("AUTO" leaves the type to the modem) and the operator's APN.
 */
data class AdvancedBean(var networkType: String? = null, var apn: APN? = null)
