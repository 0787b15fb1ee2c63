/*
 * networkConfigs may be null. Each PingConfig has its own enable flag beside the outer one, and
 * its address may be null.
 */
package nova.system.sdk.inter.extendbusiness.network.bean

/**
 * Which addresses the network check pings, each config by type, and whether the check is on.
 */
data class PingConfigBean(
    var enable: Boolean,
    val networkConfigs: ArrayList<PingConfig>?
) {
    data class PingConfig(
        var type: Int,
        var enable: Boolean,
        var address: String?
    )
}
