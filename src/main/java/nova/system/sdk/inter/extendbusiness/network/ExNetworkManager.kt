/*
 * Keeps one network controller for the process, built lazily on the first getExNetWork call; every
 * later call returns that same instance.
 */
package nova.system.sdk.inter.extendbusiness.network

import nova.system.sdk.inter.extendbusiness.network.external.INetWorkController
import nova.system.sdk.inter.extendbusiness.network.internal.NetWorkControllerImpl

/**
 * Client of the extendbusiness module's network jobs (24576).
 */
object ExNetworkManager {

    private val netWorkController: INetWorkController by lazy { NetWorkControllerImpl() }

    fun getExNetWork(): INetWorkController = netWorkController
}
