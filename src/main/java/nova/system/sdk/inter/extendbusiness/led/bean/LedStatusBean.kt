package nova.system.sdk.inter.extendbusiness.led.bean

/**
 * A light (1 system, 2 internet) and its status (1 on, 0 off).
 */
data class LedStatusBean(var type: Int = 0, var status: Int = 0)
