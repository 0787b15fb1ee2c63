/*
 * Sets the system clock to an absolute time taken from a TimeBean. When currentTime is present,
 * the time that has passed since currentTime, measured on the local clock, is added first. The
 * result goes to AlarmManager.setTime. A null body or a missing AlarmManager is answered with
 * error 2.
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
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.TimeBean

class SetTimeHandlerL : SystemRequestHandler<TimeBean>() {
    private val logger = LoggerManager.getRunningLogger(this::class.simpleName)

    override fun getDataClassType(): Type {
        return object : TypeToken<TimeBean?>() {}.type
    }


    override fun getCommand(): Int? = makeCommand(
            12304,
            4,
            0
        )

    override fun handleData(
        data: TimeBean?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        if (data != null) {
            logger.info("handleRequest: time=" + data.time + ", currentTime=" + data.currentTime)
            val manager =
                NovaSystemSdkBaseApplication.getContext()
                    .getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            if (manager != null) {
                var newTime = data.time
                // -1 is the only value that turns compensation off. Any other value, including 0,
                // triggers it.
                if (data.currentTime != -1L) {
                    // Example: time=50_000, currentTime=20_000 and a local clock of 23_000 give
                    // compensation 3_000 and newTime 53_000. If currentTime is ahead of the local
                    // clock, the compensation is negative and the result is pulled back.
                    val compensationTime = System.currentTimeMillis() - data.currentTime
                    logger.info("handleRequest: compensationTime=$compensationTime")
                    newTime = data.time + compensationTime
                }
                // The ok reply is sent only after setTime returns.
                manager.setTime(newTime)
                listener.responseOk()
            } else {
                listener.responseError(2, "alarmManager is null")
            }
        } else {
            listener.responseError(2, "data is null")
        }
    }
}
