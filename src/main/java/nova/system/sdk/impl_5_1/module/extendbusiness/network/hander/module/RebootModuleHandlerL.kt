/*
 * Triggers ModuleMobileManagerL.rebootMobileModule and returns its result in a ValueBean through
 * responseOk.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class RebootModuleHandlerL : SystemRequestHandler<Void>() {
    private val logger = LoggerManager.getRunningLogger("RebootModuleHandler");

    override fun getDataClassType(): Type? {
        return object : TypeToken<Void?>() {}.type
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // The reboot call runs inside handleData, so the reply is sent only after
        // rebootMobileModule returns.
        val result = ModuleMobileManagerL.rebootMobileModule()
        listener.responseOk(ValueBean(result));
    }

    override fun getCommand(): Int {
        // The middle value, 4, differs from the 5 used by every other handler in this package, so
        // this command's code also differs from the query handlers' codes in that position.
        return makeCommand(
            24677, 4, 1
        );
    }
}
