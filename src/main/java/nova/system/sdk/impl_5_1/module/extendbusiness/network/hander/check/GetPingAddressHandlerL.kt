/*
 * Returns the stored ping configuration, the PingConfigBean kept under "pingAddress".
 * SetPingAddressHandlerL saves this bean and PingConfigAddressHandlerL builds its address list
 * from it. No request body is taken and no null check is made, so the listener receives the bean
 * exactly as DbHelper hands it back.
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
import nova.system.sdk.inter.extendbusiness.network.bean.PingConfigBean

class GetPingAddressHandlerL : SystemRequestHandler<Void>() {
    private val logger = LoggerManager.getRunningLogger(this::class.simpleName)

    override fun getDataClassType(): Type? {
        return object : TypeToken<Void?>() {}.type
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val configBean = DbHelper.getJsonBean("pingAddress", PingConfigBean::class.java)
        // Logged at info level, so the full configuration appears in the running log on each read.
        logger.info("handleData configBean:$configBean")
        listener.responseOk(configBean)
    }

    override fun getCommand(): Int? = makeCommand(
        24678,
        5,
        0
    )
}
