/*
 * Turns the fan on or off by writing the fan LED brightness file, using the same inverted mapping
 * that GetFanStatusHandlerL reads back. The reply carries the value FileUtils.writeText returns,
 * and a null request gets error code 2.
 */
package nova.system.sdk.impl_5_1.module.subdevice.handler

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetFanStatusHandlerL : SystemRequestHandler<ValueBean<Byte>>() {

    private val PATH_SYSTEM_FAN = "/sys/class/leds/fan/brightness"
    override fun getDataClassType(): Type? = object : TypeToken<ValueBean<Byte>>() {}.getType()

    override fun getCommand(): Int? {
        return makeCommand(20496.toShort(),
            4.toByte(), 0.toByte())
    }

    override fun handleData(data: ValueBean<Byte>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            // Example: value 0x01 → writes "0"; value 0x00 or any other byte → writes "1". Only
            // exactly 0x01 is taken as on.
            val brightness = (data.value.toInt() == 0x01).let { if (it) "0" else "1" }
            // The reply reflects the result of this write, not a read-back of the file.
            val isSuccess = FileUtils.writeText(brightness, PATH_SYSTEM_FAN, false)
            listener.responseOk(ValueBean(isSuccess))
        } else {
            listener.responseError(2.toShort(), "data is null")
        }
    }
}
