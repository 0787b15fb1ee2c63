/*
 * Returns the 4G module version string from ModuleMobileManagerL.get4GModuleVersion, trimmed,
 * logged and wrapped in a ValueBean. Unlike the IMEI and model handlers, this call yields the
 * string itself, not an object with a result field, so no .result step is taken. No request body
 * is read, so getDataClassType returns null.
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

class Get4GModuleVersionHandlerL : SystemRequestHandler<Void>() {


    private val logger = LoggerManager.getRunningLogger("Get4GModuleVersionHandler");

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val version = ModuleMobileManagerL.get4GModuleVersion();
        // Leading and trailing whitespace is dropped, so " V1\r\n" becomes "V1". A null version
        // stays null through the safe call.
        val realVersion = version?.trim()
        // The log shows the trimmed value, matching exactly what is sent.
        logger.info("handleData version $realVersion");
        listener.responseOk(ValueBean(realVersion));
    }



    override fun getCommand(): Int {
        return makeCommand(
            24677, 5, 7
        );
    }

    override fun getDataClassType(): Type? {
        return null;
    }
}
