/*
 * Stores the caller's PingConfigBean under "pingAddress", replacing any earlier one.
 * GetPingAddressHandlerL returns this bean and PingConfigAddressHandlerL builds its ping list from
 * it, so it must be set before a config-driven ping round has anything to read.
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

class SetPingAddressHandlerL : SystemRequestHandler<PingConfigBean>() {
    private val logger = LoggerManager.getRunningLogger(this::class.simpleName)

    override fun getDataClassType(): Type? {
        return object : TypeToken<PingConfigBean?>() {}.type
    }

    override fun handleData(
        data: PingConfigBean?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        // A null body is refused with code 2 and leaves the stored configuration as it was. No
        // field of a non-null bean is checked before it is saved.
        if (data != null) {
            logger.debug("set ping address: $data")
            DbHelper.saveJsonBean("pingAddress", data)
            listener.responseOk()
        } else {
            listener.responseError(2, "data is null")
        }
    }

    override fun getCommand(): Int? = makeCommand(
        24678,
        4,
        0
    )
}
