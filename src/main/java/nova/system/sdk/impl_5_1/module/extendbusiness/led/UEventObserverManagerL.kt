/*
 * Turns HDMI switch uevents from the kernel into broadcasts to the app's context.
 * registerUEventObserver starts a lazily created HDMIObserver on the hdmi2 switch device path.
 * Each event's SWITCH_STATE is then mapped to a plugin or plugout broadcast intent.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.led

import android.content.Intent
import android.os.UEventObserver

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

/**
 * @des：UEvent事件监听管理类
 */
object UEventObserverManagerL {
    const val HDMI_PLUGIN = "1"
    const val HDMI_PLUGOUT = "0"
    const val UEVENT_HDMI = "DEVPATH=/devices/virtual/switch/hdmi2"

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("UEventObserverManagerL")

    /**
     * Built on first use, so register and unregister both act on the same single instance.
     */
    private val hdmiObserver by lazy {
        HDMIObserver()
    }

    fun registerUEventObserver() {
        logger.info("HDMIObserver registerUEventObserver")
        hdmiObserver.startObserving(UEVENT_HDMI)
    }

    fun unregisterUEventObserver() {
        hdmiObserver.stopObserving()
    }

    class HDMIObserver : UEventObserver() {
        override fun onUEvent(uEvent: UEvent?) {
            logger.info("HDMIObserver uEvent:$uEvent ")
            val context = NovaSystemSdkBaseApplication.getContext()
            // A null event, or any state other than "1" or "0", sends no broadcast.
            when (uEvent?.get("SWITCH_STATE")) {
                HDMI_PLUGIN -> {
                    logger.debug("nova.android.hdmi.plugin")
                    context.sendBroadcast(Intent("nova.android.hdmi.plugin"))
                }
                HDMI_PLUGOUT -> {
                    logger.debug("nova.android.hdmi.plugout")
                    context.sendBroadcast(Intent("nova.android.hdmi.plugout"))
                }
            }
        }
    }
}
