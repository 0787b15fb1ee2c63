/*
 * Wraps DisplayOutputManager for the main display to read, list and switch modes, looking up the
 * current interface afresh on every call. Custom timings go to HdmiCts instead.
 */
package nova.system.sdk.impl_5_1.module.vndk

import android.os.DisplayOutputManager
import nova.platform.terminal.hw.com.HdmiCts
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

object ResolutionManager {

    const val DISPLAY_MODE_HDMI = "/sys/class/display/HDMI/property"
    const val DISPLAY_MODE_TV = "/sys/class/display/TV/property"
    const val DISPLAY_MODE_TV_CUSTOM = "/sys/class/display/TV/addmode"

    private val logger: IBaseLogger =
        LoggerManager.getRunningLogger(ResolutionManager::class.java.simpleName)



    private val displayOutputManager = DisplayOutputManager()
    private val hdmiCts = HdmiCts()

    fun getCurrentResolution(): String {
        val iFace = displayOutputManager.getCurrentInterface(displayOutputManager.MAIN_DISPLAY)
        return displayOutputManager.getCurrentMode(displayOutputManager.MAIN_DISPLAY, iFace)
    }

    /**
     * Sets the mode on the current interface, then enables that interface, then saves the
     * configuration and returns saveConfig's result.
     */
    fun setCurrentResolution(resolution: String): Int {
        val iFace = displayOutputManager.getCurrentInterface(displayOutputManager.MAIN_DISPLAY)
        logger.debug("setCurrentResolution: iFace = $iFace")
        displayOutputManager.setMode(
            displayOutputManager.MAIN_DISPLAY,
            iFace,
            resolution
        )
        displayOutputManager.setInterface(displayOutputManager.MAIN_DISPLAY, iFace, true)
        return displayOutputManager.saveConfig()
    }

    fun getSupportResolution(): Array<String> {
        val iFace = displayOutputManager.getCurrentInterface(displayOutputManager.MAIN_DISPLAY)
        return displayOutputManager.getModeList(displayOutputManager.MAIN_DISPLAY, iFace)
    }

    /**
     * Goes to HdmiCts directly, without the interface lookup or saveConfig that
     * setCurrentResolution uses, and returns its result unchanged.
     */
    fun setCustomResolution(width: Int, height: Int, rate: Int): Int {
        return hdmiCts.setDisplayResolution(width, height, rate)
    }
}
