/*
 * Turns the Wi-Fi hotspot on or off from a boolean ValueBean, using the current AP configuration
 * from APManagerL. When ParamConfigManager reports support for AP switching, enabling first turns
 * station Wi-Fi off and then starts a soft AP, while disabling only stops it. Otherwise the
 * request goes to the "router" system service. In both cases the requested state is saved under
 * "ap_status" and success is returned.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Context
import android.net.router.RouterManager
import android.net.wifi.WifiManager
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.contract.ParamConfigManager
import nova.system.sdk.impl_5_1.module.framework.APManagerL
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetApEnabledHandlerL : SystemRequestHandler<ValueBean<Boolean>>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SetApEnabledHandler")

    override fun getCommand(): Int? {
        return makeCommand(12313, 4, 1)
    }

    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<Boolean>>() {}.type
    }

    override fun handleData(data: ValueBean<Boolean>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        logger.info("handleRequest: ${data?.value}")
        // A null payload or null value counts as false, so an empty request turns the hotspot off
        // instead of failing.
        val setEnable = data?.value ?: false
        var context = NovaSystemSdkBaseApplication.getContext().applicationContext
        var wifiManager: WifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // This is a safe cast: if the "router" service is missing or has another type,
        // routerManager is null. The else branch then makes no call, but the state is still saved
        // and success is reported.
        var routerManager: RouterManager? = context.applicationContext.getSystemService("router") as? RouterManager
        var conf = APManagerL.getCureenAPInfo()
        if (ParamConfigManager.isSupportWifiApSwitch()) {
            if (setEnable) {
                // Station Wi-Fi is switched off before the soft AP starts. When disabling, Wi-Fi
                // is left as it is.
                wifiManager.setWifiEnabled(false)
            } else {
                logger.debug("单wifi disable ap")
            }
            // 5.1's WifiManager.setWifiApEnabled(conf, enable) is startSoftAp / stopSoftAp in API 35
            if (setEnable) wifiManager.startSoftAp(conf) else wifiManager.stopSoftAp()
        } else
            routerManager?.setWifiApEnabled(conf, setEnable);
        // The state is saved no matter what the start or stop calls did, since their return values
        // are not read.
        DbHelper.saveBoolean("ap_status", setEnable)
        logger.debug("SetApEnabledHandlerL:responseOk")
        listener.responseOk()
    }
}
