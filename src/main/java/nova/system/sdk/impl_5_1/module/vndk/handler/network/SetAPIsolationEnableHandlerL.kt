/*
 * Switches network insulation on the system ConnectivityManager from a ValueBean<Int> request and
 * records the chosen value through DbHelper. handleData first checks for a null body, then checks
 * the 0..1 range, and only then applies the setting and saves it, in that order. Every rejection
 * replies with error code 3. Success replies with a ValueBean holding 1.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.network

import android.content.Context
import android.net.ConnectivityManager
// 5.1's ConnectivityManager.setNetworkInsulationEnabled, which API 35 lacks
import android.net.setNetworkInsulationEnabled
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * description:  热点隔离的开启与关闭
 */
class SetAPIsolationEnableHandlerL : SystemRequestHandler<ValueBean<Int>?>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SetAPIsolationEnableHandler")
    override fun getCommand(): Int {
        return makeCommand(8205.toShort(), 4.toByte(), 0.toByte())
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Int>>() {}.type
    }

    override fun handleData(dataBean: ValueBean<Int>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // Logs the raw value, or null when the body is missing, before any validation.
        logger.debug("handleRequest: " + if (null != dataBean) dataBean.value else null)
        if (null == dataBean) {
            listener.responseError(3.toShort(), "isolation set bean can not be null")
        } else {
            // Anything outside 0..1 is rejected before any state changes.
            val value = dataBean.value
            // For example, -1 or 2 fail here, while 0 and 1 pass.
            if (0 > value || 1 < value) {
                listener.responseError(3.toShort(), "isolation parameter is out of range")
                return
            }
            val connectMgr = NovaSystemSdkBaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // 1 enables insulation and 0 disables it.
            connectMgr.setNetworkInsulationEnabled(dataBean.value == 1)
            // Saved under "ap_Insulation_status" only after the ConnectivityManager call has
            // returned, so a throw from that call leaves the stored value unchanged.
            DbHelper.saveInt("ap_Insulation_status", dataBean.value)
            listener.responseOk(ValueBean(1))
        }
    }
}
