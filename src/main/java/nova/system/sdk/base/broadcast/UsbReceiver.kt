/*
 * Declares a broadcast receiver whose actions are the platform's USB device attached and detached
 * intents.
 */
package nova.system.sdk.base.broadcast

import nova.system.sdk.base.NovaSystemSdkBaseApplication

class UsbReceiver : BaseBroadcastReceiver(NovaSystemSdkBaseApplication.getContext().applicationContext, "usb_receiver") {
    /**
     * Builds a new mutable list on each call, holding exactly these two action strings.
     */
    override fun getAction(): MutableList<String> {
        val action = mutableListOf<String>()
        action.add("android.hardware.usb.action.USB_DEVICE_ATTACHED")
        action.add("android.hardware.usb.action.USB_DEVICE_DETACHED")
        return action
    }


}
