/*
 * Answers a request with the raw text of the hdmi2 switch state file, wrapped in a ValueBean and
 * sent through the listener. The request carries no payload, so getDataClassType returns null and
 * handleData ignores its argument.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetHDMIConnectStatusHandlerL : SystemRequestHandler<Void?>() {
    private val logger = LoggerManager.getRunningLogger("GetHDMIConnectStatusHandlerL")
    override fun getDataClassType(): Type? {
        return null
    }

    override fun handleData(
        data: Void?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        // This handler does no comparison against the constants below and no trimming of its own,
        // so whatever readStringFromFile returns goes into the response unchanged.
        val state = FileUtils.readStringFromFile(VIDEO_HDMI_STATE_PATH)
        logger.info("handleData: state = $state")
        listener.responseOk(ValueBean(state))
    }

    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(),
            5.toByte(),
            2.toByte()
        )
    }

    companion object {
        const val VIDEO_HDMI_STATE_PATH = "/sys/class/switch/hdmi2/state"
        const val HDMI_STATE_ENABLE = "1"
        const val HDMI_STATE_NOT_ENABLE = "0"
    }
}
