/*
 * Registers one request handler, the system-information handler, with this module, logs when the
 * module is created, and reports a fixed command value for the module.
 */
package nova.system.sdk.impl_5_1.module.core

import nova.system.sdk.base.module.SuperModule
import nova.system.sdk.impl_5_1.module.core.handler.systeminfo.SystemInfoHandlerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

class CoreModuleL : SuperModule() {
    private val logger = LoggerManager.getRunningLogger("CoreModuleL")

    override fun onCreate() {
        logger.info("onCreate")
    }

    override fun createRequestHandler() {
        this.addRequestHandler(SystemInfoHandlerL())
    }

    override fun getCommand(): Int? = 7936
}
