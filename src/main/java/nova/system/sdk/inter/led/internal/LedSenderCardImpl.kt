/*
 * Sets single-byte registers on the sender card through a synchronous TP write. Both
 * ILedSenderCard setters go through write and differ only in the register address.
 */
package nova.system.sdk.inter.led.internal

import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.messenger.RequestMessengerManager
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket
import nova.system.sdk.inter.led.external.ILedSenderCard

/**
 * Writes one byte each to the sender card (device 0) and waits at most TIMEOUT_MS for the ack.
 * DVI select and audio are bytes 0x20 and 0x21 of the card's speciality page (0x0200xxxx).
 */
internal class LedSenderCardImpl : ILedSenderCard {

    companion object {
        const val DVI_SELECT_ADDRESS = 0x02000020
        const val AUDIO_ADDRESS = 0x02000021
        const val TIMEOUT_MS = 1000L
    }

    private val logger = LoggerManager.getRunningLogger("LedSenderCardImpl")

    override fun dviSelect(value: Int): Boolean = write(DVI_SELECT_ADDRESS, value)

    override fun setAudio(value: Int): Boolean = write(AUDIO_ADDRESS, value)

    private fun write(regAddress: Int, value: Int): Boolean {
        // Device, port and board are 0, operation 1 is a write, and the length is 1. Only the low
        // byte of value is kept, so 0x158 is sent as 0x58.
        val request = TPRequestPacket(0, 0, 0, 1, regAddress, 1, byteArrayOf(value.toByte()))
        val response = RequestMessengerManager.getThreeGenerationRequestMessenger().syncRequest(0, request, TIMEOUT_MS)
        logger.info("write ${Integer.toHexString(regAddress)} = $value: ${response ?: "no reply"}")
        // Returns true only when a reply came with ack 0; no reply gives false.
        return response?.ack?.toInt() == 0
    }
}
