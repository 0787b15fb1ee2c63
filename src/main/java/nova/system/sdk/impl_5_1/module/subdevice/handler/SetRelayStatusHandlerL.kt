/*
 * Sets one of two relays from a RelayParamBean that carries a type and a status. Type 0 writes the
 * show cgpio file and type 1 writes show_reserve, the same files GetRelayStatusHandlerL reads. The
 * reply wraps the result of FileUtils.writeText. An unknown type throws
 * NovaInvalidParamsException, and a null request gets error code 2.
 */
package nova.system.sdk.impl_5_1.module.subdevice.handler

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.exception.NovaInvalidParamsException
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.subdevice.external.bean.RelayParamBean

class SetRelayStatusHandlerL : SystemRequestHandler<RelayParamBean>() {
    private val logger = LoggerManager.getRunningLogger("SetRelayStatusHandlerL")

    override fun getDataClassType(): Type? = object : TypeToken<RelayParamBean>() {}.getType()

    override fun getCommand(): Int? {
        return makeCommand(20497.toShort(),
            4.toByte(), 0.toByte())
    }

    override fun handleData(data: RelayParamBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // Runs before the null check, so a null request is logged too.
        logger.debug("handleData: data = ${JsonUtil.toJsonString(data)}")
        data?.let { relayParamBean ->
            val value = ValueBean(when(relayParamBean.type) {
                0 ->
                    FileUtils.writeText(relayParamBean.status.toString(), "/sys/class/cgpios/show", false)
                1 ->
                    FileUtils.writeText(relayParamBean.status.toString(), "/sys/class/cgpios/show_reserve", false)
                else ->
                    throw NovaInvalidParamsException("relay type ${relayParamBean.type} is error param")
            })
            // Reached only after a write, because an unknown type throws before this line.
            listener.responseOk(value)
        } ?: listener.responseError(2.toShort(), "data is null")
    }
}
