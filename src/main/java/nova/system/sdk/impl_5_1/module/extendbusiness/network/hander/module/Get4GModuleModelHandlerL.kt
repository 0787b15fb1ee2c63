/*
 * Returns the 4G module's model. handleData calls ModuleMobileManagerL.get4GModel, takes the
 * result field, logs it and sends it in a ValueBean. No request body is expected, so
 * getDataClassType is null.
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

class Get4GModuleModelHandlerL : SystemRequestHandler<Void>() {


    private val logger = LoggerManager.getRunningLogger("Get4GModuleModelHandler");

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val model = ModuleMobileManagerL.get4GModel()
        // A null model object gives a null result, which is still answered with responseOk, not
        // responseError.
        val result = model?.result;
        logger.info("handleData model :$result");
        listener.responseOk(ValueBean(result));
    }



    override fun getCommand(): Int {
        return makeCommand(
            24677, 5, 10
        );
    }

    override fun getDataClassType(): Type? {
        return null;
    }
}
