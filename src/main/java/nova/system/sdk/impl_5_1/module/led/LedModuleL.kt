/*
 * Groups the LED request handlers under module command 16384. onCreate only logs.
 * createRequestHandler registers the three-generation packet receiver with ModuleDispatcher
 * directly. The three FPGA handlers, for update, info and solidify, are added through
 * addRequestHandler.
 */
package nova.system.sdk.impl_5_1.module.led

import nova.system.sdk.base.module.ModuleDispatcher
import nova.system.sdk.base.module.SuperModule
import nova.system.sdk.impl_5_1.module.led.handler.ThreeGenerationRequestHandlerL
import nova.system.sdk.impl_5_1.module.led.handler.fpga.FpgaSolidifyHandlerL
import nova.system.sdk.impl_5_1.module.led.handler.fpga.FpgaUpdateHandlerL
import nova.system.sdk.impl_5_1.module.led.handler.fpga.GetFpgaInfoHandlerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

class LedModuleL : SuperModule() {
    private val logger = LoggerManager.getRunningLogger("LedModuleL")
    override fun onCreate() {
        logger.info("onCreate")
    }

    override fun getCommand(): Int {
        return 16384
    }

    override fun createRequestHandler() {
        // The three-generation receiver handles raw TP packets, not command-routed requests, so it
        // goes to its own dispatcher slot.
        ModuleDispatcher.registerThreeGenerationRequestHandler(ThreeGenerationRequestHandlerL())
        addRequestHandler(
            FpgaUpdateHandlerL(),
            GetFpgaInfoHandlerL(),
            FpgaSolidifyHandlerL()
        )
    }

}
