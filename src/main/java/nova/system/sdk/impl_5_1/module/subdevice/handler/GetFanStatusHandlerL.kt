/*
 * Reports whether the fan is on by reading the fan LED brightness file in sysfs. The mapping is
 * inverted: file content "0" yields 0x01, and any other content yields 0x00, returned as a byte in
 * a ValueBean.
 */
package nova.system.sdk.impl_5_1.module.subdevice.handler

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetFanStatusHandlerL : SystemRequestHandler<Void>() {

    private val PATH_SYSTEM_FAN = "/sys/class/leds/fan/brightness"
    override fun getCommand(): Int? {
        return makeCommand(20496.toShort(),
            5.toByte(), 0.toByte())
    }

    override fun getDataClassType(): Type? {
        return null
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // Example: the file reads "0" → reply 0x01; it reads "1" → reply 0x00.
        // SetFanStatusHandlerL writes with the same inversion.
        listener.responseOk(ValueBean((if (FileUtils.readStringFromFile(PATH_SYSTEM_FAN) == "0") 0x01 else 0x00).toByte()))
    }
}
