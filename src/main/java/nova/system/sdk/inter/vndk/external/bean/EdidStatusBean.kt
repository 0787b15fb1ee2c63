package nova.system.sdk.inter.vndk.external.bean

/**
 * A resolution: width and height in pixels, rate in Hz.
 */
data class EdidStatusBean(var width: Int = 0, var height: Int = 0, var rate: Int = 0)
