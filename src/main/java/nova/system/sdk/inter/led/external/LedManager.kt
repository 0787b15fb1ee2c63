/*
 * Hands out one shared ILedSenderCard, a LedSenderCardImpl made lazily on first use.
 */
package nova.system.sdk.inter.led.external

import nova.system.sdk.inter.led.internal.LedSenderCardImpl

/**
 * Client of the LED module.
 */
object LedManager {

    val ledSenderCard: ILedSenderCard by lazy { LedSenderCardImpl() }
}
