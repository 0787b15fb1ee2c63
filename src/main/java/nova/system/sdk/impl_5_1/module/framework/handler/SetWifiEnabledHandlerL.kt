/*
 * Turns Wi-Fi station mode on or off. When the request turns it on and ParamConfigManager reports
 * AP switch support, the soft AP is stopped first and "ap_status" is saved as false. Then
 * setWifiEnabled runs. Its boolean result is returned in an ok reply even when that result is
 * false or the call throws.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Context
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
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * Both the bean and its value are nullable, so the handler must cope with an absent body.
 */
class SetWifiEnabledHandlerL : SystemRequestHandler<ValueBean<Boolean?>?>() {

    private val logger = LoggerManager.getRunningLogger("SetWifiEnabledHandler")

    override fun getCommand(): Int? = makeCommand(
            12314,
            4,
            0
        )

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Boolean?>?>() {}.type
    }

    @Throws(NovaNullException::class)
    override fun handleData(
        data: ValueBean<Boolean?>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        logger.info("handleRequest: ${data?.value}")
        val context = NovaSystemSdkBaseApplication.getContext()
        // Station toggling uses a manager obtained from the application context. Soft AP control
        // uses one obtained from the context itself.
        val wifiManager = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiApManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (ParamConfigManager.isSupportWifiApSwitch()) {
            // Only an explicit true enters here; false, a null value or a null body leave the AP
            // untouched.
            if (data?.value == true) {
                // 5.1's WifiManager.setWifiApEnabled(conf, false) is stopSoftAp in API 35
                wifiApManager.stopSoftAp()
                // The flag is saved only after stopSoftAp returns.
                DbHelper.saveBoolean("ap_status", false)
            } else {
                logger.info("no setting required ap")
            }
        } else {
            logger.info("no setting required ap")
        }
        var ret = false
        try {
            // A null body or null value falls back to false, so Wi-Fi is switched off.
            ret = wifiManager.setWifiEnabled(data?.value ?: false)
        } catch (e: Exception) {
            // The exception is caught so that a reply is still sent below, with ret left false.
            logger.error("switchToStation error: ", e)
        }
        logger.info("enable wifi result: $ret")
        listener.responseOk(ValueBean(ret))
    }


}
