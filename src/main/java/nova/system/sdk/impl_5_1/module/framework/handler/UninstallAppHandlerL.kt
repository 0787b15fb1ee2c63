/*
 * Uninstalls the package named in the request with PackageManager.deletePackage for all users. The
 * reply is asynchronous. On the normal path handleData returns without answering, and
 * PackageDeleteObserver answers the listener once the delete result arrives. Only a null body is
 * rejected at once, with error 3.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.pm.IPackageDeleteObserver
import android.content.pm.PackageManager
import android.os.RemoteException

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class UninstallAppHandlerL : SystemRequestHandler<ValueBean<String?>>() {
    private val logger = LoggerManager.getRunningLogger("UninstallAppHandler")

    override fun handleData(
        data: ValueBean<String?>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data == null) {
            logger.error("packageName can not be null")
            listener.responseError(3, "packageName can not be null")
            // The early return makes a null body produce exactly one error reply and no delete
            // call.
            return
        }
        val packageManager: PackageManager =
            NovaSystemSdkBaseApplication.getContext().packageManager
        packageManager.deletePackage(
            data.value ?: "",
            PackageDeleteObserver(listener),
            PackageManager.DELETE_ALL_USERS
        )
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<String?>?>() {}.type
    }

    override fun getCommand(): Int? = makeCommand(
            12308, 3, 1
        )

    /**
     * Maps the delete result code to a response. A failure (any negative code) becomes error code 1;
     * every other code is reported as success.
     */
    class PackageDeleteObserver(private val callback: IResponseListener<RequestContext<SystemRequest>>) :
        IPackageDeleteObserver.Stub() {
        // packageDeleted is invoked through the Binder stub. It can therefore run on a different
        // thread than handleData, and it is the only place that replies for a delete that was
        // issued.
        @Throws(RemoteException::class)
        override fun packageDeleted(packageName: String, returnCode: Int) {
            if (returnCode < 0) {
                callback.responseError(
                    1,
                    "can not uninstall this app"
                )
            } else {
                callback.responseOk()
            }
        }
    }
}
