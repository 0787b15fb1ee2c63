/*
 * Turns HDMI output on or off for a request carrying a ValueBean<Boolean>. handleData unwraps the
 * flag and passes it to setHDMIState, which writes "1" or "0" to the display enable file. The
 * Boolean result of that write goes back through responseOk. A null body is answered with error
 * code 2 instead, and the file is left untouched.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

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

/**
 * description: HDMI on/off 控制
 */
class SetHDMIStateHandlerL : SystemRequestHandler<ValueBean<Boolean>?>() {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("setHDMIStateHandler")

    override fun getCommand(): Int {
        return makeCommand(8203.toShort(), 4.toByte(), 9.toByte())
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Boolean>>() {}.type
    }

    override fun handleData(dataBean: ValueBean<Boolean>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (null != dataBean) {
            listener.responseOk(ValueBean(setHDMIState(dataBean.value)))
        } else {
            listener.responseError(2.toShort(), "data is null")
        }
    }


    /**
     * Public and synchronized on the handler instance, so two calls through the same object cannot
     * interleave their writes. The result is the Boolean from FileUtils.writeText: for example,
     * true writes "1" and returns whether that write succeeded.
     */
    @Synchronized
    fun setHDMIState(state: Boolean): Boolean {
        return if (state) {
            //开
            FileUtils.writeText(HDMI_SWITCH_ON, HDMI_POWER_CONFIG_PATH, false)
        } else {
            //关
            FileUtils.writeText(HDMI_SWITCH_OFF, HDMI_POWER_CONFIG_PATH, false)
        }
    }

    companion object {
        private const val HDMI_POWER_CONFIG_PATH = "/sys/class/display/HDMI/enable"
        private const val HDMI_SWITCH_ON = "1"
        private const val HDMI_SWITCH_OFF = "0"
    }
}
