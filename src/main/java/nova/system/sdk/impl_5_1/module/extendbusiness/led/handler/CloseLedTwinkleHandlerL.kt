/*
 * Handles a request that stops an LED twinkle. The base handler deserializes the payload as
 * ValueBean<Int> using the type from getDataClassType, then handleData passes its value unchanged
 * to LedTwinkleManagerL.stopTwinkle and answers OK. A null payload gets error code 2, and no stop
 * is attempted.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.led.handler

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.led.LedTwinkleManagerL
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class CloseLedTwinkleHandlerL : SystemRequestHandler<ValueBean<Int>>() {

    override fun getCommand() = makeCommand(24727, 0x07, 0x01)

    override fun getDataClassType(): Type = object : TypeToken<ValueBean<Int>>() {}.type

    override fun handleData(
            data: ValueBean<Int>?,
            listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            LedTwinkleManagerL.stopTwinkle(data.value)
            listener.responseOk()
        } else {
            listener.responseError(2, "data is null")
        }
    }
}
