/*
 * Listens for the "com.android.reset.key.up" broadcast and, when it arrives, asks the framework to
 * restore factory settings. The receiver is built on the application context under the name
 * "restore_factory". getAction lists the single action to match, and register attaches the
 * listener that acts on it.
 */
package nova.system.sdk.impl_5_1.module.framework

import android.content.Context
import android.content.Intent

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.broadcast.BaseBroadcastReceiver
import nova.system.sdk.base.broadcast.ReceiverListener
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.framework.external.FrameworkManager

class RestoreFactoryReceiverL : BaseBroadcastReceiver(NovaSystemSdkBaseApplication.getContext(), "restore_factory") {

    private val logger = LoggerManager.getRunningLogger("RestoreFactoryReceiver")

    companion object {
        const val RESTORE_ACTION = "com.android.reset.key.up"
    }

    override fun getAction(): MutableList<String> {
        return mutableListOf(RESTORE_ACTION)
    }

    fun register() {
        logger.debug("register")
        registerReceiver(object : ReceiverListener {
            override fun onReceive(context: Context?, intent: Intent) {
                // The action is checked again inside the listener, so any other action that
                // reaches it is only logged.
                if (intent.action == RESTORE_ACTION) {
                    logger.info("register: restore factory")
                    FrameworkManager.getFramework().restoreFactory()
                } else {
                    logger.info("register: action ${intent.action} is not need")
                }
            }
        })
    }
}
