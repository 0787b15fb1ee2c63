package nova.system.sdk.inter.framework.external.bean

/**
 * A process to keep alive, relaunched while free memory is at its level (1-4) or lower.
 */
data class ProcessAliveBean(var packageName: String = "", var level: Int = 1)
