/*
 * Sends the isolation flag to the vndk module (8192) as what 8205, action 4, type 0; the reply is
 * not read.
 */
package nova.system.sdk.inter.vndk.internal

import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.messenger.clientRequest
import nova.system.sdk.inter.vndk.external.IVndkNetwork

internal class VndkNetworkImpl : IVndkNetwork {

    override fun setAPIsolationEnable(enable: Int) {
        clientRequest(8192, 8205, 4, 0, ValueBean(enable))
    }
}
