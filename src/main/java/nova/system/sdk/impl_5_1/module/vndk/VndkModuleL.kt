/*
 * Defines a SuperModule that registers a set of request handlers and reports a fixed command
 * number. onCreate only logs. createRequestHandler passes one new instance of each handler to
 * addRequestHandler in a single call. The handlers come from four packages. They cover AP
 * isolation, EDID reading, HDMI, source and resolution settings, process and CPU info, and serial
 * port open, close, status, read and write.
 */
package nova.system.sdk.impl_5_1.module.vndk

import nova.system.sdk.base.module.SuperModule
import nova.system.sdk.impl_5_1.module.vndk.handler.control.CloseSerialPortHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.control.GetSerialPortStatusHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.control.OpenSerialPortHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.control.ReadSerialPortHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.control.WriteSerialPortHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.GetHDMIConnectStatusHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.GetHDMIModeHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.GetHDMIOutEnableHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.GetHDMIOutModuleHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.GetSourceListHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.GetSystemSourceHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.ReadEdidSpaceHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.SetCustomResolutionHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.SetHDMIModeHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.SetHDMIOutEnableHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.SetHDMIOutModuleHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.SetHDMIStateHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.display.SetSystemSourceHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.network.GetAPIsolationEnableHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.network.SetAPIsolationEnableHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.system.GetCPUInfoHandlerL
import nova.system.sdk.impl_5_1.module.vndk.handler.system.GetProcessInfoHandlerL
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

class VndkModuleL : SuperModule() {

    /**
     * The logger takes the class's simple name, so every instance logs under the same tag.
     */
    private val logger: IBaseLogger = LoggerManager.getRunningLogger(VndkModuleL::class.java.simpleName)

    override fun onCreate() {
        logger.info("onCreate")
    }

    /**
     * Every handler is an IInjector through SystemRequestHandler, as addRequestHandler takes it.
     */
    override fun createRequestHandler() {
        // Registers 22 handlers: 2 network, 13 display, 5 serial control and 2 system. Each call
        // builds fresh instances, so no handler object is reused across registrations.
        addRequestHandler(
            SetAPIsolationEnableHandlerL(),
            GetAPIsolationEnableHandlerL(),
            ReadEdidSpaceHandlerL(),
            GetHDMIConnectStatusHandlerL(),
            GetSourceListHandlerL(),
            GetSystemSourceHandlerL(),
            SetCustomResolutionHandlerL(),
            SetHDMIModeHandlerL(),
            GetHDMIModeHandlerL(),
            SetSystemSourceHandlerL(),
            GetProcessInfoHandlerL(),
            GetCPUInfoHandlerL(),
            OpenSerialPortHandlerL(),
            CloseSerialPortHandlerL(),
            GetSerialPortStatusHandlerL(),
            ReadSerialPortHandlerL(),
            WriteSerialPortHandlerL(),
            SetHDMIStateHandlerL(),
            GetHDMIOutEnableHandlerL(),
            SetHDMIOutEnableHandlerL(),
            GetHDMIOutModuleHandlerL(),
            SetHDMIOutModuleHandlerL())
    }

    /**
     * Always returns 8192, never null, even though the return type is nullable.
     */
    override fun getCommand(): Int? = 8192
}
