package nova.system.sdk.inter.framework.external.bean

/**
 * Data roaming, mobile data, 4G and the signal level (0-4).
 */
data class BasicConfigBean(
    var dataRoaming: Boolean = false,
    var mobileData: Boolean = false,
    var enable4G: Boolean = false,
    var level: Int = 0
)
