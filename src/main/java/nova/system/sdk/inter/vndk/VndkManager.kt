/*
 * Holds the vndk module's clients, each made once on first use by its lazy delegate. display is
 * read directly, while the network client is reached through getNetwork.
 */
package nova.system.sdk.inter.vndk

import nova.system.sdk.inter.vndk.external.IVndkDisplay
import nova.system.sdk.inter.vndk.external.IVndkNetwork
import nova.system.sdk.inter.vndk.internal.VndkDisplayImpl
import nova.system.sdk.inter.vndk.internal.VndkNetworkImpl

/**
 * Client of the vndk module (8192).
 */
object VndkManager {

    val display: IVndkDisplay by lazy { VndkDisplayImpl() }

    private val networkImpl: IVndkNetwork by lazy { VndkNetworkImpl() }

    fun getNetwork(): IVndkNetwork = networkImpl
}
