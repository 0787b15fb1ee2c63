/*
 * Answers a query that has no payload with the FPGA header information. FpgaUpdater's fpgaHeader
 * string is parsed as JSON into a FpgaInfoBean, logged, and returned through responseOk.
 */
package nova.system.sdk.impl_5_1.module.led.handler.fpga

import java.lang.reflect.Type

import nova.platform.terminal.hw.fpga.FpgaUpdater
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.led.bean.FpgaInfoBean

class GetFpgaInfoHandlerL : SystemRequestHandler<Void>() {
    private val logger = LoggerManager.getRunningLogger("GetFpgaInfoHandlerL")
    override fun getCommand(): Int? {
        return makeCommand(16400.toShort(),
            5.toByte(), 0.toByte())
    }

    /**
     * The request carries no payload, so there is no type to deserialize, and handleData never
     * reads data.
     */
    override fun getDataClassType(): Type? {
        return null
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // The header is treated as a JSON string whose fields map onto FpgaInfoBean, and the
        // parsed object goes to the reply unchanged.
        val fpgaInfo = JsonUtil.fromJson(FpgaUpdater.getInstance().fpgaHeader, FpgaInfoBean::class.java)
        logger.info("handleData: fpgaInfo = $fpgaInfo")
        listener.responseOk(fpgaInfo)
    }

}
