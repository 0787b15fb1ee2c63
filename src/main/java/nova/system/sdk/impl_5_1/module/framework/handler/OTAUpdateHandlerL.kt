/*
 * Passes an OTA package file to RecoverySystem.installPackage, which writes the recovery command
 * and reboots the device into recovery to apply it. The path arrives in a nullable ValueBean. A
 * null bean gets error 2, and any exception from installPackage gets error 1 with its message.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.os.RecoverySystem

import java.io.File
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

class OTAUpdateHandlerL : SystemRequestHandler<ValueBean<String?>?>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("OTAUpdateHandler")
    public override fun handleData(
        data: ValueBean<String?>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            logger.debug("handleRequest: " + data.value)
            try {
                // File(data.value) throws a NullPointerException when the inner value is null; it
                // is caught below and reported as error 1 like any other failure.
                RecoverySystem.installPackage(NovaSystemSdkBaseApplication.context, File(data.value))
                listener.responseOk()
            } catch (e: Exception) {
                logger.error("update ota error: ", e)
                listener.responseError(
                    1,
                    "update ota error: " + e.message
                )
            }
        } else {
            listener.responseError(2, " data is null")
        }
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<String?>?>() {}.type
    }

    override fun getCommand(): Int {
        return makeCommand(
            0x3011, 0x08,
            0x02
        )
    }
}
