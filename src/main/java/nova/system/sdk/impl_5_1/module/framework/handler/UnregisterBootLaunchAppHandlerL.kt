/*
 * Removes a package name from the "rebootStartApp" string set held by DbHelper. It reads the set
 * with an empty default, removes the name if present and writes the set back. A name that was
 * never registered is only logged and still answered ok. A null body gives error 2.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class UnregisterBootLaunchAppHandlerL : SystemRequestHandler<ValueBean<String?>?>() {
    private val logger = LoggerManager.getRunningLogger("UnregisterBootLaunchAppHandler")

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<String?>?>() {}.type
    }

    override fun getCommand(): Int? = makeCommand(
            12308,
            3,
            6
        )

    override fun handleData(
        data: ValueBean<String?>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            logger.debug("handleData: packageName = " + data.value)
            val registerRebootStartApp = DbHelper.getStringSet(
                "rebootStartApp",
                hashSetOf()
            )
            if (registerRebootStartApp.contains(data.value)) {
                registerRebootStartApp.remove(data.value)
                // The set is written back only when it changed, so an absent name causes no write.
                DbHelper.saveStringSet("rebootStartApp", registerRebootStartApp)
            } else {
                logger.info("@" + data.value + " not register boot launch")
            }
            // Ok is sent whether or not the name was in the set, so repeating an unregister is
            // harmless.
            listener.responseOk()
        } else {
            listener.responseError(2, "data is null")
        }
    }
}
