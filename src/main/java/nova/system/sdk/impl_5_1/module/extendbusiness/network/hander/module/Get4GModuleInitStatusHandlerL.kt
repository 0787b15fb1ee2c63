/*
 * Reports whether the 4G module finished initialising. handleData asks
 * ModuleMobileManagerL.is4GModuleInitSuccess and returns its answer in a ValueBean. No request
 * body is read, so getDataClassType returns null, and nothing is logged.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class Get4GModuleInitStatusHandlerL : SystemRequestHandler<Void>() {



    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val usable = ModuleMobileManagerL.is4GModuleInitSuccess();
        listener.responseOk(ValueBean(usable));
    }



    override fun getCommand(): Int {
        // Shares 24677 and 5 with most handlers in this package, so the last value, 6, is what
        // sets this command apart.
        return makeCommand(
            24677, 5, 6
        );
    }

    override fun getDataClassType(): Type? {
        return null;
    }
}
