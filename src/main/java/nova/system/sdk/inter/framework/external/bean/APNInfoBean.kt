package nova.system.sdk.inter.framework.external.bean

/**
 * A list of APNs; "APNs" is the JSON key.
 */
data class APNInfoBean(
    var APNs: ArrayList<APNInfo>? = null
)
