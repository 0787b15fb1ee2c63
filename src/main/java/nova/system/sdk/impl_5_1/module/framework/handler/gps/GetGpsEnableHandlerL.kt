/*
 * Reports whether the GPS location provider is enabled, as a ValueBean<Boolean>, for a request
 * with no payload. getDataClassType returns null, so no body is parsed. handleData answers through
 * the listener exactly once.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.gps

import android.content.Context
import android.location.LocationManager

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetGpsEnableHandlerL : SystemRequestHandler<Void>() {
    override fun getDataClassType(): Type? {
        return null
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // The safe cast turns a missing or differently typed service into null. That case is
        // reported as error 2 instead of throwing.
        val locationManager = NovaSystemSdkBaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        if (locationManager != null) {
            listener.responseOk(ValueBean(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)))
        } else {
            listener.responseError(2, "locationManager is null")
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(12311, 5, 0)
    }
}
