/*
 * Starts a factory reset by sending the format-and-factory-reset intent to the
 * ExternalStorageFormatter service component, then reports success. The request has no payload, so
 * getDataClassType returns null and the data argument is never read.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Intent
import com.android.internal.os.storage.ExternalStorageFormatter
import java.lang.reflect.Type
import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class RestoreFactorySettingHandlerL : SystemRequestHandler<Void>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("RestoreFactorySettingHandler")

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        logger.info("handle restore factory setting")
        val intent = Intent(ExternalStorageFormatter.FORMAT_AND_FACTORY_RESET)
        // The reason extra goes with the intent to the formatter service, and the explicit
        // component makes only that service receive it.
        intent.putExtra(Intent.EXTRA_REASON, "WipeAllFlash")
        intent.component = ExternalStorageFormatter.COMPONENT_NAME
        NovaSystemSdkBaseApplication.getContext().startService(intent)
        // Success is reported as soon as startService returns, which is before the reset itself
        // runs.
        listener.responseOk()
    }

    override fun getCommand(): Int? {
        return makeCommand(12305, 4, 0)
    }

    override fun getDataClassType(): Type? {
        return null
    }
}
