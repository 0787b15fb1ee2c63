/*
 * Answers a request with the last ping outcome stored under "pingLastResult", which
 * PingConfigAddressHandlerL writes after each config-driven ping round. No request body is taken.
 * The stored PingStateInfo goes to the listener as read, with no null check, so before any round
 * has run the reply carries whatever DbHelper returns for a key that was never saved.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.check

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.extendbusiness.network.bean.PingStateInfo

class GetLastPingResultHandlerL : SystemRequestHandler<Void>() {
    private val logger = LoggerManager.getRunningLogger(this::class.simpleName)
    override fun getDataClassType(): Type? {
        return object : TypeToken<Void?>() {}.type
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val stateInfo = DbHelper.getJsonBean("pingLastResult", PingStateInfo::class.java)
        logger.debug("handleData stateInfo = $stateInfo")
        listener.responseOk(stateInfo)
    }

    override fun getCommand(): Int? = makeCommand(
        24678,
        5,
        2
    )
}
