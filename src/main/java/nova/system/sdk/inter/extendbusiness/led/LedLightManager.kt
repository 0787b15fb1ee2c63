/*
 * Holds the process's single light controller, built on the first read of ledLightController and
 * shared by every later caller.
 */
package nova.system.sdk.inter.extendbusiness.led

import nova.system.sdk.inter.extendbusiness.led.external.ILedLightController
import nova.system.sdk.inter.extendbusiness.led.internal.LedLightControllerImpl

/**
 * Client of the extendbusiness module's lights (24727).
 */
object LedLightManager {

    val ledLightController: ILedLightController by lazy { LedLightControllerImpl() }
}
