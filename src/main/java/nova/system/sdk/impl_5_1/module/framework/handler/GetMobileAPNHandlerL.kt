/*
 * Lists the device's APN entries, marks the one in use and those matching user-defined APNs, and
 * returns them in an APNInfoBean. All data comes from the APNManagerL singleton: the full list,
 * the current APN and the user-defined set. The flags are set on the list's own objects before the
 * list is attached to the reply.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Context

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.framework.APNManagerL
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.APNInfo
import nova.system.sdk.inter.framework.external.bean.APNInfoBean

class GetMobileAPNHandlerL : SystemRequestHandler<Void>() {
    private val logger: IBaseLogger =
            LoggerManager.getRunningLogger(GetMobileAPNHandlerL::class.java.simpleName)

    override fun getDataClassType(): Type? {
        return null
    }

    override fun getCommand(): Int? {
        return makeCommand(
                12315,
                5,
                1
        )
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {

        val context: Context = NovaSystemSdkBaseApplication.context
        val allApn =
                APNManagerL.getInstance().getCurrentAPNList(context)
        val apnInfoBean =
                APNInfoBean()
        val currentApnInfo = APNManagerL.getInstance().getCurrentAPN(context)
        val userDefine = APNManagerL.getInstance().getUserDefineAPN()
        // If either the current APN or the list is null, no flags are set, but the list, possibly
        // null, is still returned.
        if (currentApnInfo != null && allApn != null) {
            for (apn : APNInfo in allApn) {
                // Entries match the current APN by id. For example, a current id of 5 flags only
                // the entry whose id is 5. Non-matching entries are left unchanged, not set to
                // false.
                if (apn.id == currentApnInfo.id) {
                    apn.isUsed = true
                } else {
                    logger.info("currentApnInfo is not this id")
                }
                if (userDefine != null) {
                    val APNs = userDefine.APNs
                    if (APNs != null) {
                        for (userDefineApn in APNs) {
                            // User-defined matching compares APN name strings, not ids, and one
                            // match is enough. The loop keeps going after a hit.
                            if (apn.apn == userDefineApn.apn) {
                                apn.isUserDefined = true
                            } else {
                                logger.info("isUserDefined apn is not this apn")
                            }
                        }
                    }
                }
            }
        }
        apnInfoBean.APNs = allApn
        listener.responseOk(apnInfoBean)
    }
}
