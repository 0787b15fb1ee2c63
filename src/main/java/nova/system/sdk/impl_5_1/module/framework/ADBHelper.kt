/*
 * Converts USB OTG modes to 0/1 status values and back, in an integer form and a string form for
 * 312x. It also names the sysfs file and the system property that hold the mode.
 */
package nova.system.sdk.impl_5_1.module.framework

object ADBHelper {

    const val SYS_OTG_MODE_FILE_PATH = "/sys/bus/platform/drivers/usb20_otg/force_usb_mode"
    const val SYS_OTG_MODE_KEY_312X = "persist.sys.usb.config"

    /**
     * Host maps to 0 and every other value maps to 1; status2Mode reverses this.
     */
    fun mode2Status(mode: Int): Int {
        return if (mode == ADBMode.MODE_HOST) 0 else 1
    }

    fun status2Mode(status: Int): Int {
        return if (status == 0) ADBMode.MODE_HOST else ADBMode.MODE_SLAVE
    }

    /**
     * Any string other than adb, such as rndis, maps to 0.
     */
    fun mode2Status312x(mode: String): Int {
        return if (mode == ADBMode.MODE_SLAVE_312X) 1 else 0
    }

    fun status2Mode312x(status: Int): String {
        return if (status == 1) ADBMode.MODE_SLAVE_312X else ADBMode.MODE_HOST_312X
    }

    object ADBMode {
        const val MODE_HOST = 1
        const val MODE_SLAVE = 2
        const val MODE_HOST_312X = "rndis"
        const val MODE_SLAVE_312X = "adb"
    }
}
