/*
 * Locks the display at a fixed rotation given in quarter turns. The handler gets IWindowManager
 * from the "window" service through ServiceManager. It stores the angle in
 * persist.sys.orientation, freezes rotation at the requested value, and then sets
 * sys.boot_completed. On success it replies with ValueBean(true) rather than an empty ok. A
 * missing window manager or null data gives error 2; a failure in freezeRotation gives error 1.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.display

import android.os.ServiceManager
import android.os.SystemProperties
import android.view.IWindowManager
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetRotationHandlerL : SystemRequestHandler<ValueBean<Int>>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SetRotationHandler")
    override fun getDataClassType(): Type = object : TypeToken<ValueBean<Int>>() {}.type

    override fun handleData(
        data: ValueBean<Int>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        data?.let {
            logger.debug("handlerData: ${it.value}")
            val iWindowManager = IWindowManager.Stub.asInterface(ServiceManager.getService("window"))
            if (iWindowManager != null) {
                // The property holds degrees; for example, value 3 is stored as "270". It is
                // written before freezeRotation, so it stays set even when the freeze throws.
                SystemProperties.set("persist.sys.orientation", (it.value * 90).toString())
                try {
                    // 5.1's freezeRotation(rotation) takes the caller too in API 35
                    iWindowManager.freezeRotation(it.value, "SetRotationHandlerL")
                    // This runs only after freezeRotation returns without throwing.
                    SystemProperties.set("sys.boot_completed", "1")
                    listener.responseOk(ValueBean(true))
                } catch (e: Exception) {
                    logger.error("freezeRotation error : ", e)
                    listener.responseError(
                        1,
                        "freezeRotation error : ${e.message}"
                    )
                }
            } else {
                listener.responseError(
                    2,
                    "iWindowManager is null"
                )
            }
        } ?: run {
            listener.responseError(2, "data is null")
        }
    }

    /**
     * Unlike the other handlers, this returns a non-null Int; the id selects this handler.
     */
    override fun getCommand(): Int = makeCommand(12309, 4, 1)

}
