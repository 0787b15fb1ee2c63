package nova.system.sdk.inter.extendbusiness.network.bean

/**
 * Progress of a 4G module firmware update, as the service posts it.
 */
data class ModuleUpdateBean(var type: Int, var progress: Int, var state: Int)
