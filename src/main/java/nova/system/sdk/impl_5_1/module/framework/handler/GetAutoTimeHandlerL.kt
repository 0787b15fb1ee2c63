/*
 * Reports whether automatic network time is enabled. It reads Settings.Global.AUTO_TIME and
 * replies with a ValueBean boolean. No payload is expected.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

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

class GetAutoTimeHandlerL : SystemRequestHandler<Void>() {
    private val logger: IBaseLogger =
            LoggerManager.getRunningLogger(javaClass.simpleName)

    override fun getDataClassType(): Type? {
        return null
    }

    override fun getCommand(): Int? {
        return makeCommand(
                12304,
                5,
                2
        )
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        logger.debug("handleRequest: $data")
        // A missing setting defaults to 0 and reads as false. Only a value above zero counts as
        // enabled, so a stored 1 gives true.
        val autoTime: Boolean = Settings.Global.getInt(NovaSystemSdkBaseApplication.context.contentResolver, Settings.Global.AUTO_TIME, 0) > 0
        listener.responseOk(ValueBean(autoTime))
    }
}
