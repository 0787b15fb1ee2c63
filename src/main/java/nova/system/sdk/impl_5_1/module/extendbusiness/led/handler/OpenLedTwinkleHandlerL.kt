/*
 * Handles a request that starts an LED twinkle. The payload is deserialized as TwinkleBean, and
 * its businessId, type, period and count go unchanged to LedTwinkleManagerL.startTwinkle. OK is
 * then answered at once, without waiting for the twinkle to run. A null payload gets error code 2.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.led.handler

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.led.LedTwinkleManagerL
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.extendbusiness.led.bean.TwinkleBean

class OpenLedTwinkleHandlerL : SystemRequestHandler<TwinkleBean>() {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("OpenLedTwinkleHandler")

    override fun getCommand() = makeCommand(24727, 0x06, 0x01)

    override fun getDataClassType(): Type = object : TypeToken<TwinkleBean>() {}.type

    override fun handleData(
            data: TwinkleBean?,
            listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            // The string template logs the whole bean through its toString, so the received
            // parameters appear in the running log before the twinkle starts.
            logger.debug("handleData:type = $data")
            LedTwinkleManagerL.startTwinkle(data.businessId, data.type, data.period, data.count)
            listener.responseOk()
        } else {
            listener.responseError(2, "data is null")
        }
    }
}
