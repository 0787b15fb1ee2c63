/*
 * Sets the OTG mode from a ValueBean<Int> status, writing to the places GetOTGModeHandlerL reads:
 * the usb20_otg sysfs file on rk3288 and rk3368, or the persist.sys.usb.config property on rk312x.
 * ADBHelper first turns the status into the platform's mode. Unsupported platforms get error 54,
 * and a null data object gets error 1.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.otg

import android.os.SystemProperties

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.framework.ADBHelper
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.external.CoreManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetOTGModeHandlerL : SystemRequestHandler<ValueBean<Int>>() {

    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<Int>>() {

        }.type
    }

    override fun handleData(data: ValueBean<Int>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            val systemInfo = CoreManager.getSystemInfo()
            when (systemInfo.platform()) {
                "rk3288", "rk3368" -> {
                    // The mode is written as its decimal text. A failed write, signalled by a
                    // false result, becomes error 5.
                    val status = ADBHelper.status2Mode(data.value!!)
                    val result = FileUtils.writeText(status.toString(), "/sys/bus/platform/drivers/usb20_otg/force_usb_mode", false)
                    if (result) {
                        listener.responseOk()
                    } else {
                        listener.responseError(5, "write adb status error")
                    }
                }
                "rk312x" -> {
                    // Nothing is checked after the property write, and exceptions from
                    // SystemProperties.set are not caught here, so success is sent whenever set
                    // returns.
                    SystemProperties.set("persist.sys.usb.config", ADBHelper.status2Mode312x(data.value!!))
                    listener.responseOk()
                }
                else -> {
                    listener.responseError(54, "unsupported platform: " + systemInfo.platform())
                }
            }
        } else {
            listener.responseError(1, "data is null")
        }

    }

    override fun getCommand(): Int? {
        return makeCommand(12312, 4, 0)
    }
}
