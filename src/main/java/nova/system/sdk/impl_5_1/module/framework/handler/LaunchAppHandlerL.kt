/*
 * Starts an installed app by package name. handleData asks PackageManager for the package's launch
 * intent, starts it from the application context, and replies ok as soon as startActivity returns.
 * A null bean gives error 3 and a package without a launch intent gives error 68; nothing is
 * started in either case.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Intent

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class LaunchAppHandlerL : SystemRequestHandler<ValueBean<String>?>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("LaunchAppHandlerL")
    override fun handleData(
        data: ValueBean<String>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data == null) {
            logger.error("packageName can not be null")
            listener.responseError(
                3, "packageName can not be null",
            )
            return
        }
        val context = NovaSystemSdkBaseApplication.context
        // getLaunchIntentForPackage returns null both for an unknown package and for one with no
        // launcher activity, so both cases end in the 68 reply.
        val intent = context.packageManager.getLaunchIntentForPackage(data.value)
        if (intent == null) {
            logger.error("can not found " + data.value + " 's launch intent")
            listener.responseError(
                68,
                "can not found " + data.value + " 's launch intent"
            )
            return
        }
        // Needed because the activity is started from a non-Activity context; without a new task,
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        listener.responseOk()
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<String>?>() {}.type
    }

    override fun getCommand(): Int {
        return makeCommand(
            0x3014, 0x06,
            0x04
        )
    }
}
