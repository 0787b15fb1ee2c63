/*
 * Answers a request that carries no data with the 4G module's IMEI, read through
 * ModuleMobileManagerL, logged, and wrapped in a ValueBean for the listener. getDataClassType
 * returns null, as no request body is parsed.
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

class Get4GModuleIMEIHandlerL : SystemRequestHandler<Void>() {


    private val logger = LoggerManager.getRunningLogger("Get4GModuleIMEIHandler");

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val imei = ModuleMobileManagerL.get4GIMEI();
        // A null reply from get4GIMEI becomes a null result, which is still sent through
        // responseOk rather than as an error.
        val result = imei?.result;
        logger.info("handleData imei = $result");
        listener.responseOk(ValueBean(result));
    }



    override fun getCommand(): Int {
        return makeCommand(
            24677, 5, 9
        );
    }

    override fun getDataClassType(): Type? {
        return null;
    }
}
