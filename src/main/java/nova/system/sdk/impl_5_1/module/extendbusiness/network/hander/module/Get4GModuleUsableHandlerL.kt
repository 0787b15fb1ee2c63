/*
 * Tells the caller whether the 4G module is usable by forwarding
 * ModuleMobileManagerL.is4GModuleUsable in a ValueBean. It reads no request body, so
 * getDataClassType returns null, and it logs nothing.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class Get4GModuleUsableHandlerL : SystemRequestHandler<Void>() {



    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val usable = ModuleMobileManagerL.is4GModuleUsable();
        listener.responseOk(ValueBean(usable));
    }



    override fun getCommand(): Int {
        // Differs from the init-status handler only in the last value, 5 against 6, so the two
        // must not be swapped.
        return makeCommand(
            24677, 5, 5
        );
    }

    override fun getDataClassType(): Type? {
        return null;
    }
}
