/*
 * Answers with a boolean derived from the update status kept by the UpdateManagerL singleton, not
 * from ModuleMobileManagerL. Nothing is logged.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.update.UpdateManagerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class Get4GModuleStatusHandlerL : SystemRequestHandler<Void>() {

    private val logger = LoggerManager.getRunningLogger("Get4GModuleStatusHandler");

    override fun getDataClassType(): Type? {
        // Returns the Void type through a TypeToken, where several sibling handlers return null;
        // either way handleData does not use its data.
        return object : TypeToken<Void?>() {}.type
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val updateStatus = UpdateManagerL.getInstance().updateStatus;
        // Only the exact value 1 maps to true; any other status, such as 0 or 2, gives false.
        val status = updateStatus==1;
        listener.responseOk(ValueBean(status));
    }

    override fun getCommand(): Int {
        return makeCommand(
            24677, 5, 15
        );
    }
}
