/*
 * Applies mobile network settings through TelephonyManager in two optional sections. The basic
 * configs set data roaming, mobile data and a preferred network type chosen by enable4G. The
 * advanced section may then call setPreferredNetworkType again with preferredType, replacing the
 * value the basic section set. A missing section is skipped. Any non-null body gets an ok reply.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.MobileNetworkBean

class SetMobileNetworkHandlerL : SystemRequestHandler<MobileNetworkBean>() {
    private val logger = LoggerManager.getRunningLogger("SetMobileNetworkHandler")
    override fun getDataClassType(): Type {
        return object : TypeToken<MobileNetworkBean?>(){}.type
    }

    override fun handleData(data: MobileNetworkBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            val manager = NovaSystemSdkBaseApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // network type applied when the advanced setting is not AUTO
            var preferredType = 8
            // apply lets dataRoaming, mobileData and enable4G be read unqualified from the bean.
            data.basicConfigs?.apply {
                // 5.1's TelephonyManager.setNetworkRoaming is the data-roaming switch in API 35
                manager.setDataRoamingEnabled(dataRoaming)
                manager.setDataEnabled(mobileData)
                if(enable4G){
                    // Every preferred-type call uses the default data subscription id as read at
                    // the moment of that call.
                    manager.setPreferredNetworkType(SubscriptionManager.getDefaultDataSubscriptionId(), 13)
                }else{
                    manager.setPreferredNetworkType(SubscriptionManager.getDefaultDataSubscriptionId(), 8)
                    // preferredType is kept for the advanced step below. It changes from 8 to 6
                    // only here, when basicConfigs is present and enable4G is false. With enable4G
                    // true, or with no basicConfigs, a later advanced call uses 8.
                    preferredType = 6
                }
            }
            data.advanced?.apply {
                // A null networkType also differs from "AUTO", so it takes this branch as well.
                if ("AUTO" != networkType) {
                    manager.setPreferredNetworkType(SubscriptionManager.getDefaultDataSubscriptionId(), preferredType)
                } else {
                    logger.debug("it not AUTO")
                }
            }
            // None of the TelephonyManager calls return a result that is checked, so ok is sent
            // regardless.
            listener.responseOk()
        } else {
            listener.responseError(3, "mobilenetwork set bean can not be null")
        }
    }

    override fun getCommand(): Int? = makeCommand(
            12315,
            4,
            0
        )


}
