/*
 * Android service that exposes AT command sending over binder. Each bind returns a new
 * CommandServiceStub, whose sendAtCommand logs the request, forwards the command and module type
 * to CommandServiceManagerL.sendATCmd, and returns its text. That call blocks the binder thread
 * for up to five seconds while the modem answers.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.command.ICommandService
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

open class CommandService : Service() {
    override fun onCreate() {
        super.onCreate()
        logger.info("onCreate")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return CommandServiceStub()
    }

    protected class CommandServiceStub : ICommandService.Stub() {
        val logger:IBaseLogger = LoggerManager.getRunningLogger(this.javaClass.getSimpleName())

        override fun sendAtCommand(command: String, mobileModuleType: Int): String {
            logger.info("sendAtCommand-command:$command-mobileModuleType:$mobileModuleType")
            val result = CommandServiceManagerL.sendATCmd(command, mobileModuleType)
            logger.info("result:$result")
            return result
        }
    }

    companion object {
        /**
         * Used by onCreate; the stub keeps its own logger, named after its class.
         */
        val logger:IBaseLogger = LoggerManager.getRunningLogger(CommandService::class.java.simpleName)
    }
}
