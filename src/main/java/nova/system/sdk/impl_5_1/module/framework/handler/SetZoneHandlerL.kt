/*
 * Sets the system time zone to the ID string in the request through AlarmManager.setTimeZone. A
 * missing body or a missing AlarmManager gives error 2. Otherwise ok is sent after the call
 * returns.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.app.AlarmManager
import android.content.Context

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetZoneHandlerL : SystemRequestHandler<ValueBean<String?>?>() {
    private val logger = LoggerManager.getRunningLogger(this::class.simpleName)

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<String?>?>() {}.type
    }

    /**
     * Same first two arguments as the other two clock handlers, with 1 as the last argument.
     */
    override fun getCommand(): Int? = makeCommand(12304, 4, 1)

    override fun handleData(
        data: ValueBean<String?>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            logger.debug("handleRequest: " + data.value)
            val manager =
                NovaSystemSdkBaseApplication.getContext()
                    .getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            if (manager != null) {
                // The ID goes to AlarmManager unchanged; no format check is done here.
                manager.setTimeZone(data.value)
                listener.responseOk()
            } else {
                listener.responseError(2, "alarmManager is null")
            }
        } else {
            listener.responseError(2, "data is null")
        }
    }
}
