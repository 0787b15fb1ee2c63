/*
 * Declares switches for GPS and for precise GPS, each paired with a matching getter.
 */
package nova.system.sdk.inter.framework.external

interface IGps {
    fun setGpsEnable(enable: Boolean): Boolean
    fun getGpsEnable(): Boolean


    @Deprecated("废弃，终端不再支持精准对时了")
    fun setPreciseGpsEnable(enable: Boolean): Boolean

    fun getPreciseGpsEnable(): Boolean
}
