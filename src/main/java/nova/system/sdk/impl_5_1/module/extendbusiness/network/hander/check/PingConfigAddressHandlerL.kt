/*
 * Runs a ping round over the saved configuration. It reads the PingConfigBean stored under
 * "pingAddress" and turns its enabled entries into an ordered address list. It then pings those
 * addresses in turn until one answers and stores the outcome as a PingStateInfo under
 * "pingLastResult" for GetLastPingResultHandlerL. The caller gets only the success flag.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.check

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.base.util.NetWorkUtil
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.extendbusiness.network.NetWorkContract
import nova.system.sdk.inter.extendbusiness.network.bean.PingConfigBean
import nova.system.sdk.inter.extendbusiness.network.bean.PingStateInfo

class PingConfigAddressHandlerL : SystemRequestHandler<Void>() {
    private val logger = LoggerManager.getRunningLogger(this::class.simpleName)

    override fun getDataClassType(): Type? {
        return object : TypeToken<Void?>() {}.type
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val configBean = DbHelper.getJsonBean("pingAddress", PingConfigBean::class.java)
        if (configBean != null) {
            val networkConfigs = configBean.networkConfigs
            if (networkConfigs != null) {
                //排除disable
                val addressList = ArrayList<String>()
                val filteredConfigs = networkConfigs.filter { it.enable }
                // sortedBy is stable, so entries of equal type keep their saved order. For
                // example, enabled entries (type 3, A), (type 1, B) and (type 1, C) give the order
                // B, C, A.
                val sortedByType = filteredConfigs.sortedBy { it.type } //网络类型从小到大排序
                for (config in sortedByType) {
                    // An entry of type 2 adds the whole ADDRESS_NOVA list instead of its own
                    // address; for other types a null address is skipped.
                    if (config.type != 2) {
                        config.address?.let { addressList.add(it) }
                    } else {
                        addressList.addAll(NetWorkContract.NetWorkType.ADDRESS_NOVA)
                    }
                }
                var ping = ""
                var hasPingSuccess = false
                // Pings run one after another and stop at the first success. With the list B, C,
                // A, if B fails and C answers, A is never tried and url becomes C.
                for (address in addressList) {
                    if (NetWorkUtil.ping(address)) {
                        ping = address
                        hasPingSuccess = true
                        logger.info("ping success : $address")
                        break
                    }
                }
                val pingStateInfo = PingStateInfo()
                pingStateInfo.state = hasPingSuccess
                pingStateInfo.url = ping
                // Saved after every round, even a failed or empty one, which stores state false
                // and an empty url.
                DbHelper.saveJsonBean(
                    "pingLastResult",
                    pingStateInfo
                )

                listener.responseOk(ValueBean(hasPingSuccess))
                return
            }
        }
        // Reached when no configuration is saved or it has no networkConfigs; "pingLastResult" is
        // then left unchanged.
        listener.responseError(2, "networkConfigs is null")
    }

    override fun getCommand(): Int? = makeCommand(
        24678,
        5,
        1
    )
}
