package nova.system.sdk.inter.led.external

/**
 * Settings of the sender card, written over the three-generation (TP) protocol.
 */
interface ILedSenderCard {
    /**
     * Selects the card's video input: 0xff the system's own output, 0x58 the external HDMI input.
     */
    fun dviSelect(value: Int): Boolean

    /**
     * Turns the card's audio on (1) or off (0).
     */
    fun setAudio(value: Int): Boolean
}
