/*
 * Returns whether HDMI output is enabled as a boolean, reading the hdmi2 switch state file that
 * SetHDMIOutEnableHandlerL writes and GetHDMIConnectStatusHandlerL returns raw.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetHDMIOutEnableHandlerL : SystemRequestHandler<Void>() {

    override fun handleData(
        data: Void?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        val state = FileUtils.readStringFromFile("/sys/class/switch/hdmi2/state")
        // True only for the exact string "1", and any other string gives false.
        listener.responseOk(ValueBean(state == "1"))
    }

    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(),
            5.toByte(),
            10.toByte(),
        )
    }

    override fun getDataClassType(): Type? {
        return null
    }
}
