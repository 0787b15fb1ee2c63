/*
 * Applies an APN list from a request in two passes through APNManagerL. First the whole list goes
 * to updateAPN. Then each entry flagged isUsed is passed to setCurrentAPN, in list order. The
 * reply carries only the update result.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.framework.APNManagerL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.APNInfoBean

class SetMobileAPNHandlerL : SystemRequestHandler<APNInfoBean>() {

    private val logger = LoggerManager.getRunningLogger("SetMobileAPNHandlerL")
    override fun getDataClassType(): Type {
        return object : TypeToken<APNInfoBean?>(){}.type
    }

    override fun handleData(data: APNInfoBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        val context = NovaSystemSdkBaseApplication.getContext()
        if (data != null) {
            // updateAPN runs before the loop, so setCurrentAPN sees entries that were already
            // written. A null APNs list is passed to updateAPN as it is, and the loop below is
            // then skipped by the safe call.
            val updateResult = APNManagerL.getInstance().updateAPN(context, data.APNs)
            data.APNs?.forEach {
                if (it.isUsed)
                    APNManagerL.getInstance().setCurrentAPN(context, it.apn)
                else logger.info("this apn is not use")
            }
            // The outcome of each setCurrentAPN call is not checked; only updateAPN's result is
            // returned.
            listener.responseOk(ValueBean(updateResult))
        } else {
            listener.responseError(3, "apninfobean set bean can not be null")
        }
    }

    override fun getCommand(): Int? = makeCommand(
            12315,
            4,
            1
        )
}
