/*
 * Handles a request whose payload is a package name in a ValueBean: it force-stops that package
 * through ActivityManager and replies success. A null payload is rejected with error code 3, and
 * the package is not touched.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.app.ActivityManager
import android.content.Context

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

class ForceStopAppHandlerL : SystemRequestHandler<ValueBean<String>>() {
    private val logger: IBaseLogger =
            LoggerManager.getRunningLogger("ForceStopAppHandler")

    override fun getDataClassType(): Type? {
        // The anonymous TypeToken subclass keeps the generic argument, so the payload type is
        // ValueBean<String> and not a raw ValueBean.
        return object : TypeToken<ValueBean<String>>() {}.type
    }

    override fun handleData(data: ValueBean<String>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data == null) {
            val errorMsg = "packageName can not be null"
            logger.error(errorMsg)
            listener.responseError(3, errorMsg)
            return
        }
        val activityManager =
                NovaSystemSdkBaseApplication.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Nothing is read back from forceStopPackage, so responseOk is sent whenever the call
        // returns without throwing.
        activityManager.forceStopPackage(data.value)
        listener.responseOk()
    }

    override fun getCommand(): Int? {
        return makeCommand(12308, 11, 2)
    }


}
