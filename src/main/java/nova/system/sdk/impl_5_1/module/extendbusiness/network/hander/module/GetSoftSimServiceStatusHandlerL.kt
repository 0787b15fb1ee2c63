/*
 * Answers with the soft SIM service status from ModuleMobileManagerL.getSoftSimServiceStatus,
 * passed through unchanged in a ValueBean after being logged. Unlike the IMEI and model handlers,
 * no .result field is taken, so whatever that call returns is what the caller receives. No request
 * body is read, so getDataClassType returns null.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetSoftSimServiceStatusHandlerL : SystemRequestHandler<Void>() {


    private val logger = LoggerManager.getRunningLogger("GetSoftSimServiceStatusHandler");

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val softSimServiceStatus = ModuleMobileManagerL.getSoftSimServiceStatus()
        logger.info("handleData getSoftSimServiceStatus = $softSimServiceStatus");
        listener.responseOk(ValueBean(softSimServiceStatus));
    }



    override fun getCommand(): Int {
        return makeCommand(
            24677, 5, 12
        );
    }

    override fun getDataClassType(): Type? {
        return null;
    }
}
