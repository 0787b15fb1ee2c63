/*
 * Applies a custom output resolution by passing the payload's width and height to
 * ResolutionManager.setCustomResolution with the third argument fixed at 60. The same bean is
 * echoed back as the success response, and a null payload gets error code 2.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.ResolutionManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.vndk.external.bean.CustomResolutionBean

class SetCustomResolutionHandlerL : SystemRequestHandler<CustomResolutionBean>() {
    override fun getDataClassType(): Type {
        return object : TypeToken<CustomResolutionBean>() {}.type
    }

    override fun handleData(
        data: CustomResolutionBean?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        data?.let {
            // Only width and height are read from the payload, so a 1920x1080 request becomes
            // setCustomResolution(1920, 1080, 60). The call's result is not checked before
            // responding.
            ResolutionManager.setCustomResolution(it.width, it.height, 60)
            listener.responseOk(it)
        } ?: listener.responseError(2.toShort(), "data is null")
    }

    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(),
            4.toByte(),
            0.toByte(),
        )
    }
}
