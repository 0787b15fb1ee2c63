/*
 * Tells whether a SIM card is present by calling ModuleMobileManagerL.getSimExistStatus and
 * answering with its isOK flag in a ValueBean. Nothing is logged.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.extendbusiness.network.bean.AtCommandResultBean

class GetSimExistStatusHandlerL : SystemRequestHandler<Void>() {



    override fun getDataClassType(): Type? {
        // The TypeToken keeps AtCommandResultBean as the declared type, though handleData reads no
        // data.
        return object : TypeToken<AtCommandResultBean?>() {}.type
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val simExistStatus = ModuleMobileManagerL.getSimExistStatus()
        // If getSimExistStatus returns null, the safe call sends null rather than false, so
        // callers can see three outcomes: true, false or null.
        listener.responseOk(ValueBean(simExistStatus?.isOK));
    }

    override fun getCommand(): Int {
        return makeCommand(
            24677, 5, 8
        );
    }
}
