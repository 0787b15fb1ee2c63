/*
 * Writes a requested integer to the 4G LED brightness node in sysfs and reports whether the write
 * succeeded. The Int is converted to its decimal text, so a request of 1 writes the text "1" to
 * the node.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetModuleStatusHandlerL : SystemRequestHandler<ValueBean<Int>?>() {

    private val logger = LoggerManager.getRunningLogger("SetModuleStatusHandler")

    override fun getDataClassType(): Type? {
        return object :TypeToken<ValueBean<Int?>?>() {}.type
    }

    override fun handleData(
        data: ValueBean<Int>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            // The result starts as false, so an exception thrown by the write leaves the reply at
            // false.
            var result = false
            try {
                // The requested status is written to the 4G LED brightness node
                result = FileUtils.writeText(data.value.toString(),
                    "/sys/class/leds/4g/brightness", false)
            } catch (e: Exception) {
                // Exceptions from the write are logged and swallowed rather than returned as an
                // error response.
                logger.error("writeText(/sys/class/leds/4g/brightness, ${data.value})", e)
            }
            // The reply is always responseOk, so a failed write shows only as ValueBean(false).
            listener.responseOk(ValueBean(result))
        } else {
            // Code 2 is returned only for null data, since write failures never reach this branch.
            listener.responseError(
                2,
                "setGpioValue data is null"
            )
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(
            24677,
            4,
            0
        )
    }
}
