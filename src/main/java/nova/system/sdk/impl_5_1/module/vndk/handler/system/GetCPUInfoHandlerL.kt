/*
 * Answers a request that carries no payload by sampling the process CPU rate and the temperature
 * from CpuManager, logging the resulting CpuInfoBean and sending it back as a successful response.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.system

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.CpuManager
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.vndk.external.bean.CpuInfoBean

class GetCPUInfoHandlerL : SystemRequestHandler<Void>() {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("GetCPUInfoHandlerL")

    /**
     * Returns null to go with the Void payload, and handleData never reads its data argument.
     */
    override fun getDataClassType(): Type? = null

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // Both readings are taken fresh on each request, and nothing is cached between calls.
        val bean = CpuInfoBean(CpuManager.getProcessCpuRate(), CpuManager.getTemprature())
        logger.info("handleData: $bean")
        listener.responseOk(bean)
    }

    override fun getCommand(): Int? = makeCommand(8206, 5, 4)
}
