/*
 * Switches input between the internal source (value 0) and the external HDMI source (any other
 * value). Each branch sets the sender card's DVI selection and audio, then writes the HDMI LED
 * brightness file that GetHDMIModeHandlerL reads. The internal branch also copies the internal
 * source's resolution into EDID. ValueBean(true) is sent once these calls return, and a null
 * payload gets error code 2.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.EdidManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.led.external.LedManager
import nova.system.sdk.inter.vndk.VndkManager

class SetHDMIModeHandlerL : SystemRequestHandler<ValueBean<Int>>() {
    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Int>>() {}.type
    }

    override fun handleData(
        data: ValueBean<Int>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        data?.let {
            if (it.value == 0) {
                LedManager.ledSenderCard.dviSelect(FPGA_INTERNAL_VALUE)
                LedManager.ledSenderCard.setAudio(FPGA_INTERNAL_AUDIO)
                writeHdmiLightStatus(HDMI_LIGHT_OFF)
                // 将当前系统信号源分辨率写入 EDID
                val resolution = VndkManager.display.getSystemSource(it.value)
                resolution?.let { source ->
                   EdidManager.writeEdid(source.width, source.height, source.rate, it.value)
                }
            } else {
                // Any non-zero value selects this external path, not just 1.
                LedManager.ledSenderCard.dviSelect(FPGA_EXTERNAL_VALUE)
                LedManager.ledSenderCard.setAudio(FPGA_EXTERNAL_AUDIO)
                writeHdmiLightStatus(HDMI_LIGHT_ON)
            }
            listener.responseOk(ValueBean(true))
        } ?: listener.responseError(2.toShort(), "data is null")
    }

    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(), 4.toByte(),
            1.toByte()
        )
    }

    /**
     * Writes "0" or "1" to the LED brightness file. writeText's result is ignored, so it does not
     * affect the response.
     */
    private fun writeHdmiLightStatus(status: String) {
        FileUtils.writeText(status, HDMI_LIGHT_PATH, false)
    }

    companion object {
        const val FPGA_EXTERNAL_VALUE = 0x58
        const val FPGA_INTERNAL_VALUE = 0xff
        const val FPGA_EXTERNAL_AUDIO = 0x0
        const val FPGA_INTERNAL_AUDIO = 0x1
        const val HDMI_LIGHT_PATH = "/sys/class/leds/hdmi/brightness"
        const val HDMI_LIGHT_ON = "1"
        const val HDMI_LIGHT_OFF = "0"
    }
}
