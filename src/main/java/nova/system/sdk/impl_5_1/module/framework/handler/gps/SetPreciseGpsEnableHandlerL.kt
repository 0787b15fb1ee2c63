/*
 * Stores the precise-GPS choice in the persist.gps.start system property, from a
 * ValueBean<Boolean> request: agps for true, gps for false. GetPreciseGpsEnableHandlerL reads the
 * same property and treats only agps as true, so the two handlers must agree on these values.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.gps

import android.os.SystemProperties

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetPreciseGpsEnableHandlerL : SystemRequestHandler<ValueBean<Boolean>>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("GetPreciseGpsEnableHandlerL")

    /**
     * Captures ValueBean<Boolean> with its type argument, so the payload is parsed before
     * handleData runs.
     */
    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<Boolean>>() {

        }.type
    }

    override fun handleData(data: ValueBean<Boolean>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            logger.debug("SetPreciseGpsEnableHandler data is " + data.value!!)
            // An IllegalArgumentException from SystemProperties.set is caught and reported as
            // error 1, so the caller still gets a reply. A null data object gets error 2 instead.
            try {
                SystemProperties.set("persist.gps.start",
                        if (data.value!!) "agps" else "gps")
                listener.responseOk()
            } catch (e: IllegalArgumentException) {
                logger.error("IllegalArgumentException ", e)
                listener.responseError(1, "IllegalArgumentException")
            }

        } else {
            listener.responseError(2, "data is null")
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(12311, 4, 1)
    }
}
