package nova.system.sdk.inter.core.bean

/**
 * One port of the product, from the production config: the port's name and type.
 */
data class PortConfigInfo(
    var portName: String? = null,
    var portType: String? = null
)
