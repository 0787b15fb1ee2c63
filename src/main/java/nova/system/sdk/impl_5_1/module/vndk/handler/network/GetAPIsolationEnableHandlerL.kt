/*
 * Reports whether network insulation is on by reading the flag from the system ConnectivityManager
 * and replying with an Int. The request carries no body, so the Void data is ignored and this
 * handler has no error reply.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.network

import android.content.Context
import android.net.ConnectivityManager
// 5.1's ConnectivityManager.isNetworkInsulationEnabled, which API 35 lacks
import android.net.isNetworkInsulationEnabled
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * description: 获取 热点隔离 开启/关闭 状态
 */
class GetAPIsolationEnableHandlerL : SystemRequestHandler<Void?>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("GetAPIsolationEnableHandler")
    override fun getCommand(): Int {
        return makeCommand(8205.toShort(), 5.toByte(), 0.toByte())
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<Void?>() {}.type
    }

    override fun handleData(dataBean: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        logger.debug("handleRequest")
        // The service is looked up on every request from the application-wide context rather than
        // held in a field.
        val connectMgr = NovaSystemSdkBaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The Boolean is sent as 1 or 0, the same integers that SetAPIsolationEnableHandlerL
        // accepts.
        val isEnable = if (connectMgr.isNetworkInsulationEnabled) 1 else 0
        listener.responseOk(ValueBean(isEnable))
    }
}
