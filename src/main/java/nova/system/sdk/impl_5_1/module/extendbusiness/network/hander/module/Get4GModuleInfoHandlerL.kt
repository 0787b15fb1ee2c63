/*
 * Replies to a request with no input by logging the 4G module description from
 * ModuleMobileManagerL and then passing it straight to the listener. Unlike the sibling handlers,
 * the value is not wrapped in a ValueBean.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.extendbusiness.network.bean.AtCommandResultBean

class Get4GModuleInfoHandlerL : SystemRequestHandler<Void>() {

    private val logger = LoggerManager.getRunningLogger("Get4GModuleInfoHandler");

    override fun getDataClassType(): Type? {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so this yields
        // AtCommandResultBean as a Type.
        return object : TypeToken<AtCommandResultBean?>() {}.type
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val module = ModuleMobileManagerL.get4GModule();
        logger.info("handleData module $module");
        listener.responseOk(module);
    }

    override fun getCommand(): Int {
        return makeCommand(
            24677, 5, 2
        );
    }
}
