/*
 * Reports whether a relay is attached by reading the show_detect cgpio file. The check is
 * inverted: content "0" means present, so the reply is ValueBean(true) for "0" and false for
 * anything else. The result is logged before the reply.
 */
package nova.system.sdk.impl_5_1.module.subdevice.handler

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetRelayExistHandlerL : SystemRequestHandler<Void>() {
    private val logger = LoggerManager.getRunningLogger("GetRelayExistHandlerL")

    override fun getCommand(): Int? {
        return makeCommand(20497.toShort(),
            5.toByte(), 1.toByte())
    }

    override fun getDataClassType(): Type? {
        return null
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // The whole string is compared, so only exactly "0" counts as present.
        val status = FileUtils.readStringFromFile("/sys/class/cgpios/show_detect")
        val exist  = status == "0"
        logger.info("handleData: exist = $exist")
        listener.responseOk(ValueBean(exist))

    }
}
