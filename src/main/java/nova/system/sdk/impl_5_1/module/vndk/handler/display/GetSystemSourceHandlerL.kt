/*
 * Resolves a requested signal source to its resolution as an EdidStatusBean and returns it. A
 * source index arrives as ValueBean<Int>. Index 0 takes the current internal resolution from
 * ResolutionManager and converts it with DisplayUtils, and any other index is looked up through
 * EdidManager. A missing payload is answered with error code 2 and "data is null".
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.EdidManager
import nova.system.sdk.impl_5_1.module.vndk.ResolutionManager
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.vndk.external.bean.EdidStatusBean
import nova.system.sdk.inter.vndk.util.DisplayUtils

class GetSystemSourceHandlerL : SystemRequestHandler<ValueBean<Int>>() {
    private val logger = LoggerManager.getRunningLogger(
        "GetSystemSourceHandlerL"
    )

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Int>>() {}.type
    }

    override fun handleData(
        data: ValueBean<Int>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        data?.let {
            val resolution: EdidStatusBean
            // 0 为内部信号源，返回当前内部分辨率
            if (it.value == 0) {
                resolution =
                    DisplayUtils.getEdidStatusBean(
                        ResolutionManager.getCurrentResolution()
                    )
            } else {
                // Any non-zero index, including a negative one, goes to EdidManager unchanged,
                // because this handler does no range check of its own.
                resolution = EdidManager.getResolutionByEdid(it.value)
            }
            logger.info(
                "handleData: resolution = " + JsonUtil.toJsonString(
                    resolution
                )
            )
            // The bean itself is passed to responseOk rather than wrapped in a ValueBean, unlike
            // the handlers here that return single values.
            listener.responseOk(resolution)
        } ?: listener.responseError(
            2.toShort(),
            "data is null"
        )
    }

    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(),
            5.toByte(),
            5.toByte(),
        )
    }
}
