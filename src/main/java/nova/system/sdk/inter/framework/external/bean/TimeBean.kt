package nova.system.sdk.inter.framework.external.bean

/**
 * The time to set, in ms, and when the sender took it (-1 when not given), so the delay on the
 * way is added.
 */
data class TimeBean(var time: Long = 0, var currentTime: Long = -1)
