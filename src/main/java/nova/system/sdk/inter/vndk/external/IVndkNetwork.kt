/*
 * Hotspot control in the vndk module; VndkNetworkImpl sends the request and returns nothing from
 * the reply.
 */
package nova.system.sdk.inter.vndk.external

import nova.system.sdk.inter.core.basecomponent.exception.NovaException

interface IVndkNetwork {
    /**
     * Turns the hotspot's client isolation on (1) or off (0).
     */
    @Throws(NovaException::class)
    fun setAPIsolationEnable(enable: Int)
}
