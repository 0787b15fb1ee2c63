package nova.system.sdk.inter.extendbusiness.led.bean

/**
 * A light's twinkle for a business: the period of one blink in ms, and how many blinks (-1 for no
 * end).
 */
data class TwinkleBean(var businessId: Int = -1, var type: Int = 0, var period: Long = 1000, var count: Int = -1)
