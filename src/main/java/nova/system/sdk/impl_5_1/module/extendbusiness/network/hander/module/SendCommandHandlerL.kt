/*
 * Sends an AT command to the mobile module's command service and returns the service's text reply.
 * handleData first checks that the request's module type matches the installed module reported by
 * ExNetworkManager, and only then calls sendAtCommand on ModuleMobileManagerL.commandService. If
 * the service is missing, the handler asks ModuleMobileManagerL to start it and still fails the
 * current request, so the caller has to retry.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import android.os.RemoteException

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.extendbusiness.network.ExNetworkManager
import nova.system.sdk.inter.extendbusiness.network.bean.AtCommandBean

class SendCommandHandlerL : SystemRequestHandler<AtCommandBean>() {

    companion object {
        /**
         * This logger lives in the companion object, so every instance of this handler shares it.
         */
        val logger = LoggerManager.getRunningLogger("SendCommandHandler")
    }

    /**
     * Synchronized on the handler instance, so concurrent requests reach the command service one
     * at a time.
     */
    @Synchronized
    override fun handleData(data: AtCommandBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            val info = ExNetworkManager.getExNetWork().getModuleInfo()
            // The command is only sent when it targets the module type currently installed
            if (info == null||data.moduleType != info.type) {
                listener.responseError(
                    1,
                    "current mobileModuleType is not :" + data.moduleType
                )
                return
            }

            // A module mismatch, a missing service and a remote failure all return error code 1
            // and differ only in their message. Only RemoteException is caught here, so any other
            // exception leaves the method.
            if (ModuleMobileManagerL.commandService != null) {
                try {
                    val commandResult: String? =
                        ModuleMobileManagerL.commandService!!.sendAtCommand(data.command, data.moduleType)
                    logger.info("commandResult:$commandResult")
                    // commandResult can be null, and it is still sent as a successful reply
                    // wrapped in ValueBean.
                    listener.responseOk(ValueBean(commandResult))
                } catch (e: RemoteException) {
                    logger.error("sendAtCommand exception:" + e.message)
                    listener.responseError(1, "sendAtCommand exception")
                }
            } else {
                logger.error("commandService is null,try to reconnect")
                // The reconnect is started but not awaited, so a later request may find the
                // service ready.
                ModuleMobileManagerL.startCommandService()
                listener.responseError(1, "commandService is null,try to reconnect")
            }
        }else {
            // Null data gets error code 3, unlike the code 1 failures above.
            listener.responseError(
                3,
                "AtCommandBean set bean can not be null"
            )
        }
    }

    override fun getDataClassType(): Type? {
        return object : TypeToken<AtCommandBean?>() {}.type
    }

    override fun getCommand(): Int? {
        return makeCommand(
            24677,
            4,
            17
        )
    }
}
