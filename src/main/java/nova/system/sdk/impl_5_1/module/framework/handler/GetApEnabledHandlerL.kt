/*
 * Answers whether the Wi-Fi hotspot is on and replies with a ValueBean boolean. A configuration
 * flag from ParamConfigManager picks the source: either WifiManager directly or the platform
 * "router" service state. The request has no payload.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Context
import android.net.router.RouterManager
import android.net.wifi.WifiManager

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.contract.ParamConfigManager
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetApEnabledHandlerL : SystemRequestHandler<Void?>() {
    private val logger: IBaseLogger =
            LoggerManager.getRunningLogger("GetApEnabledHandler")

    override fun getDataClassType(): Type? {
        return null
    }

    override fun getCommand(): Int? {
        return makeCommand(
                12313,
                5,
                1
        )
    }

    /**
     * NovaNullException is declared so Java callers see it as checked. The body itself has no
     * throw statement.
     */
    @Throws(NovaNullException::class)
    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        logger.debug("handleRequest")
        // The application context from the base application is used to fetch both system services
        // below.
        val context =
                NovaSystemSdkBaseApplication.context
        //配置中是否支持WiFi-Ap开关
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Both services are fetched on every call; the "router" service may be absent.
        val routerManager =
                context.applicationContext.getSystemService("router") as? RouterManager
        // When the configuration supports the Wi-Fi AP switch, WifiManager is asked. Otherwise the
        // router service state is compared with WIFI_AP_STATE_ENABLED.
        val apEnable = if (ParamConfigManager.isSupportWifiApSwitch()) {
            wifiManager.isWifiApEnabled
        } else {
            // The safe cast plus ?. mean a missing router service gives null. Null never equals
            // WIFI_AP_STATE_ENABLED, so the reply is false rather than a crash.
            routerManager?.wifiApEnabledState == WifiManager.WIFI_AP_STATE_ENABLED
        }
        // Logs the value before replying, whichever branch produced it.
        logger.debug("apEnable = $apEnable")
        listener.responseOk(ValueBean(apEnable))
    }
}
