package nova.system.sdk.inter.framework.external.bean

/**
 * The mobile network's settings.
 */
data class MobileNetworkBean(var basicConfigs: BasicConfigBean? = null, var advanced: AdvancedBean? = null)
