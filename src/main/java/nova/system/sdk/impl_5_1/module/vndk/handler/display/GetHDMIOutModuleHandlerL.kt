/*
 * Reads the adv7511 HDMI_DVI_mode sysfs file and returns its content parsed as an integer in a
 * ValueBean. The request has no payload.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetHDMIOutModuleHandlerL : SystemRequestHandler<Void>() {

    override fun handleData(
        data: Void?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        val mode: String? = FileUtils.readStringFromFile("/sys/class/adv7511/HDMI_DVI_mode")
        // The read must be non-null and parse as a decimal Int. A null read throws
        // NullPointerException and non-numeric text throws NumberFormatException, and in both
        // cases no response is sent from here.
        listener.responseOk(ValueBean(mode!!.toInt()))

    }

    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(),
            5.toByte(),
            11.toByte(),
        )
    }

    override fun getDataClassType(): Type? {
        return null
    }
}
