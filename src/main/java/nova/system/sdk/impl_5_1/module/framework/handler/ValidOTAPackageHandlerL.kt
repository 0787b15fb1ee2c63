/*
 * Checks the signature of an OTA package file whose path arrives as a ValueBean string. The file
 * is passed to RecoverySystem.verifyPackage. Any exception from that call, such as a bad
 * signature, a missing file or a read failure, becomes error 1 carrying the exception message. A
 * null request gives error 2.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.os.RecoverySystem
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class ValidOTAPackageHandlerL : SystemRequestHandler<ValueBean<String>>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("ValidOTAPackageHandler")
    override fun handleData(
        data: ValueBean<String>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            logger.debug("handleRequest: ${data.value}")
            // The two nulls mean no progress callback and the system's default certificate store;
            // the call runs synchronously, so the response is sent only after verification ends.
            try {
                // verifyPackage returns once the signature checks out, and throws when it doesn't
                RecoverySystem.verifyPackage(File(data.value), null, null)
                listener.responseOk()
            } catch (e: Exception) {
                logger.error("verify package error:", e)
                listener.responseError(
                    1,
                    "verify package error:${e.message}"
                )
            }
        } else {
            listener.responseError(2, "data is null")
        }
    }

    /**
     * An anonymous TypeToken subclass keeps the String type argument, so the payload is
     * deserialized as ValueBean<String>.
     */
    override fun getDataClassType(): Type = object : TypeToken<ValueBean<String>>() {}.type

    override fun getCommand(): Int? = makeCommand(12305, 19, 1)
}
