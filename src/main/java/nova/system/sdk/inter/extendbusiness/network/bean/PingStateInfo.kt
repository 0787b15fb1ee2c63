/*
 * A new instance reads as a failed check with an empty url.
 */
package nova.system.sdk.inter.extendbusiness.network.bean

/**
 * The last network check: whether a ping went through, and to which address.
 */
class PingStateInfo {
    var state: Boolean = false
    var url: String = ""
}
