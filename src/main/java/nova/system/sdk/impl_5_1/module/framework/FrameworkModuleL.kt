/*
 * Runs this module's startup work and registers the request handlers it serves. onCreate runs its
 * steps in a fixed order on one thread: keep-alive, the factory-reset receiver, hotspot restore,
 * boot-time app launches, 4G self-recovery, then the PIN. An exception that is not caught inside a
 * step ends onCreate before the later steps run. The saved settings are read from DbHelper under
 * the keys "rebootStartApp", "ap_status" and "ap_Insulation_status". createRequestHandler and
 * getCommand override SuperModule members.
 */
package nova.system.sdk.impl_5_1.module.framework

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.text.TextUtils


import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.module.SuperModule
import nova.system.sdk.impl_5_1.contract.ParamConfigManager
import nova.system.sdk.impl_5_1.module.framework.handler.ForceStopAppHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.GetAirplaneModeStatusdHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.GetApConfigurationHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.GetApEnabledHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.GetAutoTimeHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.GetEthInfoHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.GetMobileAPNHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.GetMobileNetworkHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.GetWifiEnabledHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.InstallAppHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.LaunchAppHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.OTAUpdateHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.ReBootHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.RegisterBootLaunchAppHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.RegisterProcessAliveHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.RestoreFactorySettingHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetAirplaneModeStatusdHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetApConfigurationHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetApEnabledHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetAutoTimeHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetEthInfoHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetMobileAPNHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetMobileNetworkHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetTimeByOffsetHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetTimeHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetWifiEnabledHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.SetZoneHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.UninstallAppHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.UnregisterBootLaunchAppHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.UnregisterProcessAliveHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.ValidOTAPackageHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.display.ScreenshotHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.display.SetRotationHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.gps.GetGpsEnableHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.gps.GetPreciseGpsEnableHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.gps.SetGpsEnableHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.gps.SetPreciseGpsEnableHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.otg.GetOTGModeHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.otg.SetOTGModeHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.vpn.ConnectVpnHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.vpn.DisconnectVpnHandlerL
import nova.system.sdk.impl_5_1.module.framework.handler.vpn.GetVpnStatusHandlerL
import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.framework.external.FrameworkManager
import nova.system.sdk.inter.vndk.VndkManager

class FrameworkModuleL : SuperModule() {

    private val logger = LoggerManager.getRunningLogger("FrameworkModuleL")

    /**
     * initAP runs before bootLaunchApp, so the hotspot request is issued before any stored app is
     * launched. setPINCode is last, so a failure there cannot undo or skip the earlier steps.
     */
    override fun onCreate() {
        logger.info("onCreate")
        AppAliveManagerL.startKeepLive()
        // A new receiver is created and registered each time onCreate runs; it is not kept in a
        // field.
        RestoreFactoryReceiverL().register()
        initAP()
        bootLaunchApp()
        Module4GManagerL.getInstance().open4GSelfRecovery() // 开启4G自恢复检测流程
        setPINCode()
    }

    /**
     * Builds one instance of each handler and passes them all to the base class in a single
     * addRequestHandler call. A new request type needs its handler added to this list.
     */
    override fun createRequestHandler() {
        addRequestHandler(
                GetEthInfoHandlerL(),
                SetEthInfoHandlerL(),
                GetApEnabledHandlerL(),
                GetApConfigurationHandlerL(),
                SetApConfigurationHandlerL(),
                GetMobileAPNHandlerL(),
                GetWifiEnabledHandlerL(),
                GetMobileNetworkHandlerL(),
                GetAirplaneModeStatusdHandlerL(),
                SetApEnabledHandlerL(),
                InstallAppHandlerL(),
                LaunchAppHandlerL(),
                UninstallAppHandlerL(),
                ForceStopAppHandlerL(),
                RegisterBootLaunchAppHandlerL(),
                UnregisterBootLaunchAppHandlerL(),
                OTAUpdateHandlerL(),
                ValidOTAPackageHandlerL(),
                RegisterProcessAliveHandlerL(),
                UnregisterProcessAliveHandlerL(),
                ValidOTAPackageHandlerL(),
                GetAutoTimeHandlerL(),
                SetAutoTimeHandlerL(),
                SetTimeHandlerL(),
                SetZoneHandlerL(),
                GetGpsEnableHandlerL(),
                SetGpsEnableHandlerL(),
                GetPreciseGpsEnableHandlerL(),
                SetPreciseGpsEnableHandlerL(),
                GetOTGModeHandlerL(),
                SetOTGModeHandlerL(),
                RestoreFactorySettingHandlerL(),
                ReBootHandlerL(),
                SetWifiEnabledHandlerL(),
                ReBootHandlerL(),
                SetRotationHandlerL(),
                ScreenshotHandlerL(),
                SetAirplaneModeStatusdHandlerL(),
                SetMobileAPNHandlerL(),
                GetVpnStatusHandlerL(),
                ConnectVpnHandlerL(),
                DisconnectVpnHandlerL(),
                SetMobileNetworkHandlerL(),
                SetTimeByOffsetHandlerL()
        )
    }

    /**
     * Constant command code for this module, returned unchanged on every call.
     */
    override fun getCommand(): Int {
        return 12288
    }

    /**
     * Reads the set of package names saved under "rebootStartApp", with an empty set as the
     * default, and launches each one in the set's iteration order. Empty names are skipped. Each
     * launch has its own try, so a failed launch is logged and the rest still run. For example,
     * {"a", "", "b"} launches only "a" and "b".
     */
    private fun bootLaunchApp() {
        val listPkgName = DbHelper.getStringSet("rebootStartApp", mutableSetOf())
        listPkgName.forEach {
            if (!TextUtils.isEmpty(it)) {
                try {
                    FrameworkManager.getFramework().launchApp(it)
                } catch (e: Exception) {
                    logger.error("bootLaunchApp() ", e)
                }
            }
        }
    }

    /**
     * The stored "ap_status" flag defaults to true, so a device with no saved value turns the
     * hotspot on. Only true leads to a setWifiApEnabled call; false leaves the current hotspot
     * state alone. The callback only logs the outcome.
     */
    private fun initAP() {
        try {
            val saveApState = DbHelper.getBoolean("ap_status", true)
            logger.info("initAP() saveApState = $saveApState")
            if (saveApState) {
                FrameworkManager.getFramework().setWifiApEnabled(saveApState, object : IResponseCallback<Void> {
                    override fun response(response: Void?) {
                        logger.info("setWifiApEnabled $saveApState ok")
                    }

                    override fun error(errorCode: Short, errorMsg: String) {
                        logger.info("setWifiApEnabled false fail ; errorCode = $errorCode ; errorMsg = $errorMsg")
                    }
                })
            } else {
                logger.info("setWifiApEnable-do nothing")
            }

            // 恢复保存的AP隔离设置
            val type = DbHelper.getInt("ap_Insulation_status")
            // The stored isolation value is passed through unchanged. It is applied whether or not
            // the hotspot was switched on above, and a missing key yields whatever DbHelper.getInt
            // returns by default.
            VndkManager.getNetwork().setAPIsolationEnable(type)
        } catch (e: NovaException) {
            logger.error("initAP: ", e)
        }
    }

    /**
     * Nothing here catches exceptions, so a failing device policy call propagates out of onCreate,
     * after every earlier step has already run.
     */
    private fun setPINCode() {
        if (!ParamConfigManager.isPlatformMatch("rk3288")) {
            // 5.1's LockPatternUtils.saveLockPassword(pin, PASSWORD_QUALITY_NUMERIC, false): API 35 sets
            // the device's PIN through the device policy manager
            val dpm = NovaSystemSdkBaseApplication.getContext().getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            // A flags value of 0 passes no reset options to resetPassword.
            dpm.resetPassword(ConnectVpnHandlerL.devicePin(), 0)
        }
    }

}
