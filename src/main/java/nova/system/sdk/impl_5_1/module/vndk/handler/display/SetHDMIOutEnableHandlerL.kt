/*
 * Enables or disables HDMI output by writing "1" for true or "0" for false to the hdmi2 switch
 * state file. GetHDMIOutEnableHandlerL and GetHDMIConnectStatusHandlerL read this same file. A
 * null payload gets error code 2.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetHDMIOutEnableHandlerL : SystemRequestHandler<ValueBean<Boolean>>() {
    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Boolean>>() {}.type
    }

    override fun handleData(
        data: ValueBean<Boolean>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        data?.let {
            // The reply carries FileUtils.writeText's return value, unlike SetHDMIModeHandlerL,
            // which always answers ValueBean(true) after its calls.
            listener.responseOk(
                ValueBean(
                    FileUtils
                        .writeText(
                            if (it.value) "1" else "0",
                            "/sys/class/switch/hdmi2/state",
                            false
                        )
                )
            )
        } ?: listener.responseError(2.toShort(), "data is null")
    }

    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(), 4.toByte(),
            10.toByte()
        )
    }
}
