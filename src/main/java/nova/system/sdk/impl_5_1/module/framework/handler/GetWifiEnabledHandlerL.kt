/*
 * Reports whether Wi-Fi is switched on. When the command from getCommand arrives, handleData reads
 * the state from the system WifiManager and replies at once with the boolean wrapped in a
 * ValueBean. The request has no payload, so getDataClassType returns null and the data argument is
 * never read.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Context
import android.net.wifi.WifiManager

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetWifiEnabledHandlerL : SystemRequestHandler<Void>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("GetWifiEnabledHandler")
    override fun getCommand(): Int? {
        return makeCommand(
            0x301A, 0x05,
            0x00
        )
    }

    override fun handleData(
        data: Void?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        logger.debug("handleRequest")
        val wifiManager =
            NovaSystemSdkBaseApplication.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The reply is sent on the calling path; there is no error branch, so a missing or
        // different service fails at the cast above rather than producing an error reply.
        listener.responseOk(ValueBean(wifiManager.isWifiEnabled))
    }

    override fun getDataClassType(): Type? {
        return null
    }
}
