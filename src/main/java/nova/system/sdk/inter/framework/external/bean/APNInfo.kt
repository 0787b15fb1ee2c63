package nova.system.sdk.inter.framework.external.bean

/**
 * One APN as the telephony provider holds it, with whether it is in use and whether the user
 * defined it.
 */
data class APNInfo(
    var id: String? = null,
    var apn: String? = null,
    var name: String? = null,
    var type: String? = null,
    var mcc: String? = null,
    var mnc: String? = null,
    var proxy: String? = null,
    var port: String? = null,
    var mmsproxy: String? = null,
    var mmsport: String? = null,
    var user: String? = null,
    var server: String? = null,
    var password: String? = null,
    var mmsc: String? = null,
    var authtype: String? = null,
    var current: String? = null,
    var protocol: String? = null,
    var roaming_protocol: String? = null,
    var isUsed: Boolean = false,
    var isUserDefined: Boolean = false
)
