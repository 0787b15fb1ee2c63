/*
 * Reads the current OTG mode and returns it as a status value, choosing the source by the platform
 * name that CoreManager reports. The rk3288 and rk3368 boards read a number from a sysfs file, and
 * rk312x reads a system property. ADBHelper converts either one into the status sent back. Other
 * platforms get error 54.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.otg

import android.os.SystemProperties

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.framework.ADBHelper
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.external.CoreManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * @zh-CN 获取OTG模式
 * @en-US Get OTG mode
 */
class GetOTGModeHandlerL : SystemRequestHandler<Void>() {

    override fun getDataClassType(): Type? {
        return null
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val systemInfo = CoreManager.getSystemInfo()
        when (systemInfo.platform()) {
            "rk3288", "rk3368" -> {
                // A null result is reported as error 2. Text that is not a plain decimal integer
                // makes toInt throw NumberFormatException, which is not caught here.
                val statusString = FileUtils.readStringFromFile("/sys/bus/platform/drivers/usb20_otg/force_usb_mode")

                if (statusString != null) {
                    val status = ADBHelper.mode2Status(statusString.toInt())
                    listener.responseOk(ValueBean(status))
                } else {
                    listener.responseError(2, "otg mode read file is null")
                }
            }
            "rk312x" -> {
                // With the property unset, rndis is used, so mode2Status312x("rndis") decides the
                // reply.
                val usbConfig = SystemProperties.get("persist.sys.usb.config", "rndis")
                val status = ADBHelper.mode2Status312x(usbConfig)
                listener.responseOk(ValueBean(status))
            }
            else -> {
                listener.responseError(54, "unsupported platform: " + systemInfo.platform())
            }
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(12312, 5, 0)
    }
}
