/*
 * Supplies 256-byte EDID data, either computed from the current output resolution or read through
 * SystemFuncManager, and writes buffers to a device opened when the object first loads. It also
 * keeps an 8-byte resolution record that writeEdid refreshes. Loading the object opens the device
 * and reads its first 256 bytes into edidBuffer, so the first use of any member triggers that I/O.
 */
package nova.system.sdk.impl_5_1.module.vndk

import nova.platform.terminal.hw.com.SystemFuncManager
import nova.platform.terminal.hw.com.VfsDev
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.BitConverter
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.vndk.external.bean.EdidStatusBean
import nova.system.sdk.inter.vndk.util.DisplayUtils

object EdidManager {

    private const val hSyncPulse = 32
    private const val hFrontPorch = 48
    private const val hBlank = 160
    private const val vSyncPulse = 6
    private const val vFrontPorch = 3
    private const val vBlank = 35

    private const val feildRate = 60


    private val logger: IBaseLogger = LoggerManager.getRunningLogger(EdidManager::class.java.simpleName)

    private val edidDev = VfsDev().apply {
        open("/dev/adv7612_misc", 2)
    }
    /**
     * Filled only by the init block. writeToEdidSpace writes its own parameter of the same name,
     * not this field.
     */
    private val edidBuffer = ByteArray(256)

    /**
     * Returned by reference, so callers holding it see later writeEdid updates.
     */
    private val resolutionExtendBufferForLct = ByteArray(8)

    init {
        edidDev.read(edidBuffer, edidBuffer.size)
    }


    fun readEdid(sourceType: Int): ByteArray {
        return when (sourceType) {
            // Source 0 derives EDID from the current mode string. A null bean or a null computed
            // EDID both fall back to 256 zero bytes.
            0 -> DisplayUtils.getEdidStatusBean(ResolutionManager.getCurrentResolution())?.let {
                logger.info("readEdid: resolution = ${JsonUtil.toJsonString(it)}")
                SystemFuncManager.calEdidUseResolution(it.width, it.height, it.rate) ?: ByteArray(256)
            } ?: ByteArray(256)
            else -> ByteArray(256).also {
                SystemFuncManager.readEdid(it)
                logger.info("readEdid: ${BitConverter.toHexString(it)}")
            }
        }


    }

    fun writeToEdidSpace(sourceType: Int, edidBuffer: ByteArray) {
        if (sourceType == 1) {
            edidDev.write(edidBuffer, edidBuffer.size)
        } else {
            logger.info("writeEdid: $sourceType not need write to edid space")
        }
    }

    /**
     * sourceType is unused, and fieldRate goes only to SystemFuncManager. The record updated next
     * stores feildRate, 60.
     */
    fun writeEdid(width: Int, height: Int, fieldRate: Int = 60, sourceType: Int) {
        SystemFuncManager.writeEdid(width, height, fieldRate)
        updateResolutionExtendBufferForLct(width, height)
    }

    fun getResolutionByEdid(sourceType: Int): EdidStatusBean {
        return SystemFuncManager.getResolutionFromEdid(readEdid(sourceType))
    }

    fun getResolutionExtendBufferForLct(): ByteArray {
        return resolutionExtendBufferForLct
    }

    private fun updateResolutionExtendBufferForLct(width: Int, height: Int) {
        // Width and height are stored low byte first, so 3840x2160 gives bytes 2-5 as 0x00, 0x0F,
        // 0x70, 0x08. Bytes 0-1 are 0 when both dimensions are under 4096, otherwise 120 and 134.
        if (width < 4096 && height < 4096) {
            resolutionExtendBufferForLct[0] = 0
            resolutionExtendBufferForLct[1] = 0
        } else {
            resolutionExtendBufferForLct[0] = 120
            resolutionExtendBufferForLct[1] = 134.toByte()
        }
        resolutionExtendBufferForLct[2] = width.toByte()
        resolutionExtendBufferForLct[3] = ((width shr 8) and 0xFF).toByte()
        resolutionExtendBufferForLct[4] = height.toByte()
        resolutionExtendBufferForLct[5] = ((height shr 8) and 0xFF).toByte()
        resolutionExtendBufferForLct[6] = feildRate.toByte()
        resolutionExtendBufferForLct[7] = 0
    }
}
