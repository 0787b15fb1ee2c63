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
import nova.system.sdk.inter.core.IInjector
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

/**
 * Registers the request handlers for network isolation, EDID, HDMI and source display control, CPU
 * and process info, and serial port access.
 */
class VndkModuleL : SuperModule() {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger(VndkModuleL::class.java.simpleName)

    /**
     * Creation does nothing beyond logging.
     */
    override fun onCreate() {
        logger.info("onCreate")
    }

    /**
     * Each handler is cast to IInjector to match addRequestHandler's parameter type. A handler
     * that does not implement it throws ClassCastException while handlers are being created.
     */
    override fun createRequestHandler() {
        addRequestHandler(
            SetAPIsolationEnableHandlerL() as IInjector,
            GetAPIsolationEnableHandlerL() as IInjector,
            ReadEdidSpaceHandlerL() as IInjector,
            GetHDMIConnectStatusHandlerL() as IInjector,
            GetSourceListHandlerL() as IInjector,
            GetSystemSourceHandlerL() as IInjector,
            SetCustomResolutionHandlerL() as IInjector,
            SetHDMIModeHandlerL() as IInjector,
            GetHDMIModeHandlerL() as IInjector,
            SetSystemSourceHandlerL() as IInjector,
            GetProcessInfoHandlerL() as IInjector,
            GetCPUInfoHandlerL() as IInjector,
            OpenSerialPortHandlerL() as IInjector,
            CloseSerialPortHandlerL() as IInjector,
            GetSerialPortStatusHandlerL() as IInjector,
            ReadSerialPortHandlerL() as IInjector,
            WriteSerialPortHandlerL() as IInjector,
            SetHDMIStateHandlerL() as IInjector,
            GetHDMIOutEnableHandlerL() as IInjector,
            SetHDMIOutEnableHandlerL() as IInjector,
            GetHDMIOutModuleHandlerL() as IInjector,
            SetHDMIOutModuleHandlerL() as IInjector)
    }

    /**
     * Always returns the fixed command value 8192, never null.
     */
    override fun getCommand(): Int? = 8192
}
