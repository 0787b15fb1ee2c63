/*
 * Declares reading the OTG mode as an Int and setting it, with a Boolean success result.
 */
package nova.system.sdk.inter.framework.external

interface IOtg {
    fun getOTGMode(): Int

    /**
     * 1: Host 2:Device
     */
    fun setOTGMode(mode: Int): Boolean
}
