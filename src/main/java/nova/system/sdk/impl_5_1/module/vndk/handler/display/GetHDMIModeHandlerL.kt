/*
 * Reports whether the HDMI LED is lit by reading its brightness file and mapping the text to an
 * integer: 1 when it equals HDMI_LIGHT_ON, otherwise 0. SetHDMIModeHandlerL writes this same file,
 * "1" for an external source and "0" for internal, so the answer follows the last mode set there
 * unless the file is changed elsewhere.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetHDMIModeHandlerL : SystemRequestHandler<Void>() {
    private val logger = LoggerManager.getRunningLogger("GetHDMIModeHandler")
    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Int>>() {}.type
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val mode = FileUtils.readStringFromFile(HDMI_LIGHT_PATH)
        logger.info("handleData: mode = $mode")
        // This is an exact string match. A read of "1" gives 1, while any other text, such as "0"
        // or "1" followed by whitespace, gives 0.
        listener.responseOk(ValueBean(if (mode == HDMI_LIGHT_ON) 1 else 0))
    }

    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(), 5.toByte(),
            1.toByte()
        )
    }

    companion object {
        const val HDMI_LIGHT_PATH = "/sys/class/leds/hdmi/brightness"
        const val HDMI_LIGHT_ON = "1"
        const val HDMI_LIGHT_OFF = "0"
    }
}
