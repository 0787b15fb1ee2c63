/*
 * Turns automatic time on or off by writing the boolean from a ValueBean to the global AUTO_TIME
 * setting as 1 or 0. The reply depends on whether that write succeeds.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.provider.Settings
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetAutoTimeHandlerL : SystemRequestHandler<ValueBean<Boolean>>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger(this::class.simpleName)

    override fun getCommand(): Int? {
        return makeCommand(12304, 4, 2)
    }

    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<Boolean>>() {}.type
    }

    override fun handleData(data: ValueBean<Boolean>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            logger.debug("handleRequest: ${data.value}")
            // putInt returns false when the settings provider does not accept the write, and that
            // result chooses the reply below.
            val dbResult = Settings.Global.putInt(NovaSystemSdkBaseApplication.getContext().contentResolver, Settings.Global.AUTO_TIME, if (data.value) 1 else 0)
            logger.debug("save db result: {}", dbResult)
            if (dbResult) {
                listener.responseOk()
            } else {
                // Error code 21 marks a failed settings write, kept apart from code 2 for a
                // missing payload.
                listener.responseError(21, "settings database error")
            }
        } else {
            listener.responseError(2, "data is null")
        }
    }
}
