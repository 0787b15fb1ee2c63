/*
 * Returns the current SIM type as reported by ModuleMobileManagerL.getCurrentSimType, logging it
 * first and answering in a ValueBean. getDataClassType is null because no input is parsed.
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

class GetSimTypeHandlerL : SystemRequestHandler<Void>() {


    private val logger = LoggerManager.getRunningLogger("GetSimTypeHandler");

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val simType = ModuleMobileManagerL.getCurrentSimType()
        logger.info("handleData simType :$simType");
        listener.responseOk(ValueBean(ModuleMobileManagerL.getCurrentSimType()));
    }



    override fun getCommand(): Int {
        // The last value, 11, sets this apart from the SIM presence handler, which uses 8.
        return makeCommand(
            24677, 5, 11
        );
    }

    override fun getDataClassType(): Type? {
        return null;
    }
}
