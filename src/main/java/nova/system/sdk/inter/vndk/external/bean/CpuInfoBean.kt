package nova.system.sdk.inter.vndk.external.bean

/**
 * CPU use in percent (user plus system) and the CPU temperature.
 */
data class CpuInfoBean(var rate: Float, var temperature: Float)
