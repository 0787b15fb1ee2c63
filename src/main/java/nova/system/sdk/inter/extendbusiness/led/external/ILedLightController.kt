/*
 * startTwinkle takes the four values a TwinkleBean holds: businessId, light type, period in ms and
 * count.
 */
package nova.system.sdk.inter.extendbusiness.led.external

/**
 * The system and internet lights (type 1 and 2).
 */
interface ILedLightController {
    fun setLedStatus(type: Int, status: Int): Boolean

    fun getLedStatus(type: Int): Int

    fun startTwinkle(businessId: Int, type: Int, period: Long, count: Int)

    fun stopTwinkle(type: Int)
}
