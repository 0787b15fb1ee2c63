/*
 * Builds a Wi-Fi access point description from values kept in DbHelper storage and returns it.
 * Nothing is read from the radio itself, and the request has no payload.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import java.lang.reflect.Type

import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.WiFiApBean

class GetApConfigurationHandlerL : SystemRequestHandler<Void?>() {
    private val logger: IBaseLogger =
            LoggerManager.getRunningLogger("GetApConfigurationHandler")

    override fun getDataClassType(): Type? {
        return null
    }

    override fun getCommand(): Int? {
        return makeCommand(
                12313,
                5,
                2
        )
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {

        // A missing SSID or password comes back null and is turned into an empty string below, so
        // WiFiApBean never receives null for them.
        val ap_ssid = DbHelper.getString("ap_SSID", null)
        val ap_pswd = DbHelper.getString("ap_pswd", null)
        // The channel falls back to 6 when none is stored.
        val ap_Channel_id = DbHelper.getInt("ap_Channel_id", 6)
        // The fourth constructor argument is always -1, whatever is stored.
        val wiFiApBean =
                WiFiApBean(
                        ap_ssid ?: "",
                        ap_pswd ?: "",
                        ap_Channel_id,
                        -1
                )
        // Logs the SSID, channel and band but leaves the password out.
        logger.info("handleRequest = wiFiApBean " + wiFiApBean.ssid + " " + wiFiApBean.channelId + " " + wiFiApBean.band)
        listener.responseOk(wiFiApBean)
    }
}
