/*
 * Passes a device key string to the mobile module through ModuleMobileManagerL, but only while the
 * soft SIM service reports that it is enabled. handleData logs the current 4G config, checks the
 * soft SIM status against ENABLE_SERVICE, and replies with whatever sendDeviceKey returns.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.extendbusiness.network.bean.Module4GConfigBean

class SetModuleDeviceKeyHandlerL : SystemRequestHandler<ValueBean<String>?>() {
    private val logger = LoggerManager.getRunningLogger("SetModuleDeviceKeyHandler")

    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<String?>?>() {}.type
    }

    override fun handleData(data: ValueBean<String>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null)
        {
            // The 4G config is fetched here for the log line that follows.
            val configModule:Module4GConfigBean? = ModuleMobileManagerL.get4GConfigModule()
            logger.info("handleData configModule :$configModule")
            // The device key can only be set while the soft SIM service is enabled
            if (ModuleMobileManagerL.getSoftSimServiceStatus() == ModuleMobileManagerL.ENABLE_SERVICE) {
                // responseOk is sent whenever the service is enabled, so whether the send worked
                // is carried only in the wrapped return value of sendDeviceKey.
                listener.responseOk(ValueBean(ModuleMobileManagerL.sendDeviceKey(data.value)))
            }else {
                // Any status other than ENABLE_SERVICE gets code 36, which is distinct from the
                // code 2 used for null data.
                listener.responseError(36, "not Support SoftSim")
            }
        }else {
            listener.responseError(
                2,
                "device key data is null"
            )
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(
            24677,
            4,
            18
        )
    }
}
