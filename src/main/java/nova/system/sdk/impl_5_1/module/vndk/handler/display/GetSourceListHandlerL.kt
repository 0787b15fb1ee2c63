/*
 * Returns the list of resolutions that ResolutionManager reports as supported, after logging it as
 * JSON. The request carries no payload, so getDataClassType returns null.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.ResolutionManager
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetSourceListHandlerL : SystemRequestHandler<Void>() {
    private val logger = LoggerManager.getRunningLogger(
        "GetSourceListHandlerL"
    )

    override fun getDataClassType(): Type? {
        return null
    }

    override fun handleData(
        data: Void?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        // The same object is serialized for the log and then sent to the listener, so the logged
        // JSON shows exactly what is returned.
        val supportResolution = ResolutionManager.getSupportResolution()
        logger.info(
            "handleData: resolution list = " +
                    JsonUtil.toJsonString(supportResolution)
        )
        listener.responseOk(supportResolution)
    }

    /**
     * The getters in these files all share 8203 and 5 and differ only in the last byte (1, 2, 5,
     * 6, 7, 10, 11), while the setters use 8203 and 4.
     */
    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(), 5.toByte(),
            7.toByte()
        )
    }
}
