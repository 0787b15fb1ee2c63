/*
 * Answers a system-information request with one SystemInfoBean built from two device reads.
 * handleData calls getSystemInfo. On first use, getSystemInfo merges the kernel record and the
 * optional production JSON from SystemKernelInfoManager into one bean and caches it in systemInfo.
 * Every later request gets that same cached object back. Both methods are synchronized on the
 * handler, so overlapping requests cannot build the bean twice.
 */
package nova.system.sdk.impl_5_1.module.core.handler.systeminfo

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.base.util.StopWatch
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.SystemInfoBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SystemInfoHandlerL : SystemRequestHandler<Void?>() {
    companion object{
        /**
         * These fallbacks apply only when production info was parsed but the matching config field
         * is null.
         */
        const val DEFAULT_AP_PREFIX = "AP"
        const val DEFAULT_AP_PWD = "12345678"

        const val DEFAULT_USER = "admin"
        const val DEFAULT_PWD = "123456"

        const val DEFAULT_DISPLAY_DEVICE = "LED"
    }
    /**
     * Stays null until the first request and is then reused for the handler's lifetime.
     */
    private var systemInfo:SystemInfoBean? = null
    private val logger = LoggerManager.getRunningLogger("SystemInfoHandlerL")

    private val stopWatch = StopWatch()
    @Synchronized
    override fun handleData(
        data: Void?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        getSystemInfo()
        listener.responseOk(systemInfo)
        logger.info("handleData: systemInfo = $systemInfo")
    }

    override fun getCommand(): Int? = makeCommand(
            7946.toShort(),
            5.toByte(),
            0.toByte()
        )

    @Synchronized
    private fun getSystemInfo() {
        if(systemInfo == null){
            stopWatch.start()
            val bean = SystemInfoBean()
            val kernelINfo = SystemKernelInfoManager.readSystemKernelInfo()
            bean.sn = kernelINfo.sn
            bean.productionTime = kernelINfo.productionTime
            bean.LANMac = kernelINfo.mac
            bean.modelId = kernelINfo.modelId.toString()
            bean.defaultApSsidSuffix = kernelINfo.apSSidSuffix
            bean.isEnableCustom = kernelINfo.isEnableCustom
            bean.customModelId = kernelINfo.customModelId.toString()
            bean.customProductModel = kernelINfo.customProductModel

            val productionInfo = SystemKernelInfoManager.readProductionInfo()
            // When production info is null, productModel and the AP, login, card-type and port
            // fields keep whatever SystemInfoBean starts with; the defaults below are not applied.
            if(productionInfo != null) {
                bean.productModel = productionInfo.productInfo?.productName

                bean.defaultApSsidPrefix = productionInfo.config?.apSSIDPrefix?:DEFAULT_AP_PREFIX
                bean.defaultApSsidPswd = productionInfo.config?.apPassword?: DEFAULT_AP_PWD

                bean.defaultLoginUserName = productionInfo.config?.userName?: DEFAULT_USER
                bean.defaultLoginPassword = productionInfo.config?.password?: DEFAULT_PWD

                bean.cardType = productionInfo.config?.displayDevice?: DEFAULT_DISPLAY_DEVICE
                // True only when videoSwitch is exactly 1; a null config or any other value gives
                // false.
                bean.isSupportVideoSwitch = productionInfo.config?.videoSwitch == 1

                bean.portConfig = productionInfo.config?.portConfig
            }

            // The bean is stored whether or not the device reads succeeded, so a bean built from
            // an all-empty kernel record is also kept and the device is not read again.
            systemInfo = bean
            stopWatch.stop()
            logger.info("initRiskAnalysis: system info time: "+stopWatch.elapsedMillisec())
        }
    }

    /**
     * Returns null, matching the Void? payload this handler takes.
     */
    override fun getDataClassType(): Type? = null
}
