/*
 * Switches device location on or off from a ValueBean<Boolean> request. The Gson type from
 * getDataClassType lets the body be parsed before handleData runs. handleData then changes the
 * setting for the current user and replies success without reading the setting back.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.gps

import android.content.Context
import android.location.LocationManager
import android.os.Process

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetGpsEnableHandlerL : SystemRequestHandler<ValueBean<Boolean>>() {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SetGpsEnableHandlerL")

    /**
     * The anonymous TypeToken subclass keeps the Boolean type argument that erasure would
     * otherwise drop.
     */
    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<Boolean>>() {

        }.type
    }

    override fun handleData(data: ValueBean<Boolean>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            // value must be non-null: the !! here throws before anything is changed.
            logger.debug("SetGpsEnableHandler: " + data.value!!)
            // 5.1's Settings.Secure.setLocationProviderEnabled(GPS_PROVIDER) does nothing in API 35,
            // where location, GPS with it, is switched as a whole
            (NovaSystemSdkBaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                    .setLocationEnabledForUser(data.value!!, Process.myUserHandle())
            // Success is sent as soon as the call returns. A null service or a failing call throws
            // instead of reaching the listener.
            listener.responseOk()
        } else {
            listener.responseError(2, "data is null")
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(12311, 4, 0)
    }
}
