/*
 * Groups the sub-device handlers for the fan, LoRa and relays under one module whose command is
 * 20480. createRequestHandler registers one instance of each handler. Each handler supplies its
 * own command through makeCommand, and incoming requests are matched against it.
 */
package nova.system.sdk.impl_5_1.module.subdevice

import nova.system.sdk.base.module.SuperModule
import nova.system.sdk.impl_5_1.module.subdevice.handler.GetFanStatusHandlerL
import nova.system.sdk.impl_5_1.module.subdevice.handler.GetLoraStatusHandlerL
import nova.system.sdk.impl_5_1.module.subdevice.handler.GetRelayExistHandlerL
import nova.system.sdk.impl_5_1.module.subdevice.handler.GetRelayStatusHandlerL
import nova.system.sdk.impl_5_1.module.subdevice.handler.SetFanStatusHandlerL
import nova.system.sdk.impl_5_1.module.subdevice.handler.SetRelayStatusHandlerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

class SubDeviceModuleL : SuperModule() {
    private val logger = LoggerManager.getRunningLogger("SubDeviceModuleL")
    override fun getCommand(): Int? {
        return 20480
    }

    override fun onCreate() {
        logger.info("onCreate")
    }

    /**
     * A new sub-device request needs its handler added to this list for the module to hold it.
     */
    override fun createRequestHandler() {
        addRequestHandler(GetFanStatusHandlerL(),
            SetFanStatusHandlerL(),
            GetLoraStatusHandlerL(),
            GetRelayStatusHandlerL(),
            SetRelayStatusHandlerL(),
            GetRelayExistHandlerL()
        )
    }

}
