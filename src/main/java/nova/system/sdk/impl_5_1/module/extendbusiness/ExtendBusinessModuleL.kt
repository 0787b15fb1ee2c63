/*
 * Brings up the extended-business module and routes its requests. On creation it starts an endless
 * blink of the system LED, makes sure a ping configuration is stored, starts the watchdog, begins
 * watching HDMI switch uevents and starts the 4G command service. createRequestHandler registers
 * the handlers for 4G module, ping and LED requests in one call, and getCommand reports the
 * module's fixed command value. The ping configuration is kept as JSON under the "pingAddress"
 * key, which initPing, getPingAddress and setPingAddress all share.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness

import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.module.SuperModule
import nova.system.sdk.impl_5_1.contract.ParamConfigManager
import nova.system.sdk.impl_5_1.module.extendbusiness.led.LedTwinkleManagerL
import nova.system.sdk.impl_5_1.module.extendbusiness.led.UEventObserverManagerL
import nova.system.sdk.impl_5_1.module.extendbusiness.led.handler.CloseLedTwinkleHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.led.handler.GetLedLightStatusHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.led.handler.OpenLedTwinkleHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.led.handler.SetLedLightStatusHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.check.GetLastPingResultHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.check.GetPingAddressHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.check.PingAddressHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.check.PingConfigAddressHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.check.SetPingAddressHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.Get4GModuleIMEIHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.Get4GModuleInfoHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.Get4GModuleInitStatusHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.Get4GModuleModelHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.Get4GModuleStatusHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.Get4GModuleUsableHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.Get4GModuleVersionHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.GetModuleStatusHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.GetSimExistStatusHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.GetSimTypeHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.GetSoftSimServiceStatusHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.RebootModuleHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.SendCommandHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.Set4GModuleSelfRecoveryEnableHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.SetModuleDeviceKeyHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.SetModuleStatusHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.SetSIMTypeHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.SetSoftSimServiceStatusHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module.Update4GModuleHandlerL
import nova.system.sdk.impl_5_1.module.extendbusiness.watchdog.WatchDogManager
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.extendbusiness.network.bean.PingConfigBean

class ExtendBusinessModuleL : SuperModule() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("ExtendBusinessModuleL")

    override fun onCreate() {
        logger.info("onCreate")
        // Type 1 is the system LED, and count is left at its default of -1, so the blink never
        // ends on its own. Because the business is BUSINESS_SYSTEM, stopTwinkle will not remove it
        // while it is first. A configured period of 1 or less starts no blink at all. The LED is
        // toggled every half period, so a 1000 ms period toggles it every 500 ms.
        LedTwinkleManagerL.startTwinkle(LedTwinkleManagerL.BUSINESS_SYSTEM, 1, ParamConfigManager.getLightWTwinklePeriod())
        // Defaults are written only when nothing usable is stored, so a saved configuration
        // survives restarts.
        initPing()
        WatchDogManager.start()
        //注册Hdmi广播
        UEventObserverManagerL.registerUEventObserver()
        //初始化移动4G模块接口服务
        initCommandService()
    }

    /**
     * 初始化移动4G模块接口服务
     */
    private fun initCommandService() {
        ModuleMobileManagerL.startCommandService()
    }

    /**
     * Every handler is passed in this single addRequestHandler call, and a handler not listed here
     * is not registered by this module.
     */
    override fun createRequestHandler() {
        addRequestHandler(
            Get4GModuleIMEIHandlerL(),
            Get4GModuleInfoHandlerL(),
            Get4GModuleInitStatusHandlerL(),
            Get4GModuleModelHandlerL(),
            Get4GModuleStatusHandlerL(),
            Get4GModuleUsableHandlerL(),
            Get4GModuleVersionHandlerL(),
            GetModuleStatusHandlerL(),
            GetSimExistStatusHandlerL(),
            GetSimTypeHandlerL(),
            GetSoftSimServiceStatusHandlerL(),
            RebootModuleHandlerL(),
            SendCommandHandlerL(),
            Set4GModuleSelfRecoveryEnableHandlerL(),
            SetModuleDeviceKeyHandlerL(),
            SetModuleStatusHandlerL(),
            SetSIMTypeHandlerL(),
            SetSoftSimServiceStatusHandlerL(),
            Update4GModuleHandlerL(),
            GetLastPingResultHandlerL(),
            GetPingAddressHandlerL(),
            PingAddressHandlerL(),
            PingConfigAddressHandlerL(),
            SetPingAddressHandlerL(),

            CloseLedTwinkleHandlerL(),
            OpenLedTwinkleHandlerL(),
            SetLedLightStatusHandlerL(),
            GetLedLightStatusHandlerL()
        )
    }

    /**
     * Always returns the same non-null value. The nullable return type is set by the overridden
     * signature.
     */
    override fun getCommand(): Int? {
        return 24576
    }

    /**
     * 初始化地址配置
     */
    private fun initPing() {
        val pingAddress = getPingAddress()
        logger.info("init: getPingAddress() is pingAddress = $pingAddress")
        // The safe call makes the first test true both for a missing bean and for a bean whose
        // networkConfigs is null. The smart cast then lets the empty check use pingAddress
        // directly. Any of these three cases writes the defaults.
        if (pingAddress?.networkConfigs == null || pingAddress.networkConfigs.isEmpty()) {
            setPingAddress(PingConfigBean(true, ArrayList<PingConfigBean.PingConfig>().apply {
                add(PingConfigBean.PingConfig(1, true, "www.baidu.com"))
                add(PingConfigBean.PingConfig(2, true, ""))
            }))
        } else {
            logger.info("init: getPingAddress() is not null")
        }
    }


    /**
     * 设置ping地址配置
     */
    private fun setPingAddress(address: PingConfigBean?) {
        logger.info("setPingAddress: $address")
        // A null config is only logged and not saved, so the stored value stays as it was.
        address?.let {
            DbHelper.saveJsonBean("pingAddress", it)
        }
    }

    /**
     * 获取ping地址配置
     */
    private fun getPingAddress(): PingConfigBean? {
        // Uses the same key that setPingAddress writes, so the two must change together. The
        // nullable result is what lets initPing detect a missing configuration.
        return DbHelper.getJsonBean("pingAddress", PingConfigBean::class.java)
    }

}
