/*
 * Hands a 4G module update file path to the UpdateManagerL singleton and replies with what
 * setFilePath returns. Its command code uses 8 as the middle makeCommand argument, where the other
 * module handlers here use 4.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.update.UpdateManagerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class Update4GModuleHandlerL : SystemRequestHandler<ValueBean<String>?>() {
    private val logger = LoggerManager.getRunningLogger("Update4GModuleHandler")
    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<String?>?>() {}.type
    }

    override fun handleData(data: ValueBean<String>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // The path is logged before the null check, so a null body logs "path = null".
        logger.info("handleData path = " + data?.value)
        if (data != null) {
            // The path is not checked here for emptiness or existence, so setFilePath receives it
            // exactly as given.
            listener.responseOk(ValueBean(UpdateManagerL.getInstance().setFilePath(data.value)))
        }else {
            listener.responseError(
                2,
                "update path data is null"
            )
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(
            24677,
            8,
            15
        )
    }
}
