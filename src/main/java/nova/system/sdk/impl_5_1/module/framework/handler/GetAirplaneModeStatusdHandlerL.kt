/*
 * Reads the global airplane_mode_on setting and replies with it as a boolean in a ValueBean. The
 * request carries no payload, so no data type is declared and the argument is ignored.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.ContentResolver
import android.provider.Settings

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetAirplaneModeStatusdHandlerL : SystemRequestHandler<Void>() {
    private val logger: IBaseLogger =
            LoggerManager.getRunningLogger("GetAirplaneModeStatusdHandler")

    override fun getDataClassType(): Type? {
        // Null type matches the Void payload: there is nothing to parse.
        return null
    }

    override fun getCommand(): Int? {
        return makeCommand(
                12315,
                5,
                2
        )
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        logger.debug("handleRequest")
        val resolver: ContentResolver =
                NovaSystemSdkBaseApplication.context.contentResolver
        // A default of 0 covers a missing setting, so an absent key reports false. Any non-zero
        // stored value, such as 1, gives true.
        val status = Settings.Global.getInt(
                resolver,
                "airplane_mode_on", 0
        ) != 0
        logger.debug("getAirplaneEnable-status:$status")
        // The boolean is wrapped in a ValueBean to form the reply body.
        listener.responseOk(ValueBean(status))
    }
}
