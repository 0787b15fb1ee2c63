/*
 * Reports whether the system or internet LED is lit by reading its sysfs brightness file. A
 * request value of 1 selects the system LED and 2 selects the internet LED.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.led.handler

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetLedLightStatusHandlerL : SystemRequestHandler<ValueBean<Int>>() {


    override fun getCommand() = makeCommand(24727, 0x05, 0x00)

    /**
     * The anonymous TypeToken subclass keeps the generic argument Int, which Gson needs to build a
     * ValueBean<Int> rather than a raw type.
     */
    override fun getDataClassType(): Type = object : TypeToken<ValueBean<Int>>() {}.type

    override fun handleData(
            data: ValueBean<Int>?,
            listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            val type = data.value
            var path = ""
            when (type) {
                1 -> path = "/sys/class/leds/system/brightness"
                2 -> path = "/sys/class/leds/internet/brightness"
            }
            // 返回结果为0时，表示灯亮，故反转
            var sysLightOn = Integer.parseInt(FileUtils.readStringFromFile(path))
            // Flipping the lowest bit turns a read of 0 into a reported 1 and a read of 1 into 0,
            // so callers get 1 for on.
            sysLightOn = sysLightOn xor 1
            listener.responseOk(ValueBean(sysLightOn))
        } else {
            listener.responseError(2, "data is null")
        }
    }
}
