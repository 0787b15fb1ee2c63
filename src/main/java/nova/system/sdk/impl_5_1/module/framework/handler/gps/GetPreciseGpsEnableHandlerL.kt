/*
 * Reports whether the persist.gps.start property selects assisted GPS, for a request with no
 * payload; it reads back what SetPreciseGpsEnableHandlerL writes.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.gps

import android.os.SystemProperties

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetPreciseGpsEnableHandlerL : SystemRequestHandler<Void>() {
    override fun getDataClassType(): Type? {
        return null
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // True only for the exact value agps; gps, any other text or an unset property all give
        // false.
        listener.responseOk(ValueBean("agps" == SystemProperties.get("persist.gps.start")))
    }

    override fun getCommand(): Int? {
        return makeCommand(12311, 5, 1)
    }
}
