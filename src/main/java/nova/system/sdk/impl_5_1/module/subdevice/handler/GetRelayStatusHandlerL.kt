/*
 * Reads the state of one of two relays, chosen by an integer in the request. Type 0 reads the show
 * cgpio file and type 1 reads show_reserve. The content is parsed to a byte and returned in a
 * ValueBean. A null request gets error code 2, and an unknown type throws
 * NovaInvalidParamsException out of handleData.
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
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetRelayStatusHandlerL : SystemRequestHandler<ValueBean<Int>>() {
    private val logger = LoggerManager.getRunningLogger("GetRelayStatusHandlerL")
    override fun getDataClassType(): Type? = object : TypeToken<ValueBean<Int>>() {}.type

    override fun getCommand(): Int? {
        return makeCommand(20497.toShort(),
            5.toByte(), 0.toByte())
    }

    override fun handleData(data: ValueBean<Int>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // The when always yields a non-null Byte. So the second let runs for every non-null
        // request, and the elvis branch is reached only when data is null.
        data?.let { relayType ->
            when(relayType.value) {
                // toByte needs the file to hold a decimal number from -128 to 127; for example "1"
                // gives 1.
                0 -> FileUtils.readStringFromFile("/sys/class/cgpios/show").toByte()
                1 -> FileUtils.readStringFromFile("/sys/class/cgpios/show_reserve").toByte()
                else ->
                    throw NovaInvalidParamsException("relay type ${relayType.value} is error param")
            }
        }?.let {
            // The reply is sent before the status is logged.
            listener.responseOk(ValueBean(it))
            logger.info("handleData: status = $it")
        } ?: listener.responseError(2.toShort(), "data is null")
    }
}
