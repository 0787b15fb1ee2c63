/*
 * Turns the system or internet LED on or off by writing its sysfs brightness file, where the
 * written value is the inverse of the requested status. The request type picks the file as in the
 * status getter: 1 for system, 2 for internet. Whenever a payload is present the reply is OK, and
 * whether the write succeeded travels as the boolean inside ValueBean.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.led.handler

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.extendbusiness.led.bean.LedStatusBean

class SetLedLightStatusHandlerL : SystemRequestHandler<LedStatusBean>() {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SetLedLightStatusHandlerL")

    override fun getCommand() = makeCommand(24727, 0x04, 0x00)

    override fun getDataClassType(): Type = object : TypeToken<LedStatusBean>() {}.type

    override fun handleData(
            data: LedStatusBean?,
            listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            var result = false
            val type = data.type
            var path = ""

            when (type) {
                1 -> path = "/sys/class/leds/system/brightness"
                2 -> path = "/sys/class/leds/internet/brightness"
            }

            try {
                // Any status other than 0 or 1 leaves this default, so it writes "0" just as
                // status 1 does.
                var status = "0"
                // 设置为0时点亮，设置为1时熄灭
                if (data.status == 0) {
                    status = "1"
                } else if (data.status == 1) {
                    status = "0"
                }
                result = FileUtils.writeText(status, path, false)
            } catch (e: Exception) {
                logger.error("set led light($path, ${data.status})", e)
            }

            listener.responseOk(ValueBean(result))
        } else {
            listener.responseError(2, "data is null")
        }
    }
}
