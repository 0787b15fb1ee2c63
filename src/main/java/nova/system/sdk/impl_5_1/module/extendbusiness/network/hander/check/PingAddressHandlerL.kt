/*
 * Pings one address given by the caller and replies with the outcome wrapped in a ValueBean.
 * Unlike PingConfigAddressHandlerL, it neither reads the saved configuration nor writes
 * "pingLastResult", so GetLastPingResultHandlerL never sees its result.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.check

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.base.util.NetWorkUtil
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class PingAddressHandlerL : SystemRequestHandler<ValueBean<String>>() {
    private val logger = LoggerManager.getRunningLogger(this::class.simpleName)

    override fun getDataClassType(): Type? {
        // The anonymous TypeToken subclass keeps the generic argument ValueBean<String> at
        // runtime, which a plain class literal would lose to erasure.
        return object : TypeToken<ValueBean<String>>() {}.type
    }


    override fun handleData(data: ValueBean<String>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // Error code 2 means no body was sent, and code 3 means the address is empty or missing.
        if (data != null) {
            if (data.value.isNullOrEmpty()) {
                listener.responseError(3, "ping path null")
                return
            }
            // The handler waits here, so the reply is sent only once this ping call returns.
            val ping = NetWorkUtil.ping(data.value)
            listener.responseOk(ValueBean(ping))
        } else listener.responseError(2, "data is null")
    }

    override fun getCommand(): Int? = makeCommand(
        24678,
        5,
        3
    )
}
