/*
 * Shifts the system clock by a signed millisecond offset. It reads the current wall-clock time,
 * adds the request's value and passes the sum to AlarmManager.setTime. The ok reply is sent after
 * setTime returns. A missing body or a missing AlarmManager gives error 2.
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

class SetTimeByOffsetHandlerL : SystemRequestHandler<ValueBean<Long>>() {
    private val logger = LoggerManager.getRunningLogger(this::class.simpleName)

    override fun getDataClassType(): Type {
        // The anonymous TypeToken subclass keeps the generic argument Long at runtime, which a
        // plain class reference would lose.
        return object : TypeToken<ValueBean<Long>?>() {}.type
    }

    /**
     * Shares 12304 and 4 with SetTimeHandlerL (last argument 0) and SetZoneHandlerL (last argument
     * 1); only the last argument differs.
     */
    override fun getCommand(): Int? = makeCommand(
            12304,
            4,
            3
        )

    override fun handleData(
        data: ValueBean<Long>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            val manager =
                NovaSystemSdkBaseApplication.getContext()
                    .getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            if (manager != null) {
                // For example, now=1_000_000 and value=-60_000 give 940_000, moving the clock back
                // one minute. The offset counts from the moment this line runs.
                val newTime = System.currentTimeMillis() + data.value
                manager.setTime(newTime)
                logger.info("setTime :newTime=" + newTime + " timeOffset=" + data.value)
                listener.responseOk()
            } else {
                listener.responseError(2, "alarmManager is null")
            }
        } else {
            listener.responseError(2, "data is null")
        }
    }
}
