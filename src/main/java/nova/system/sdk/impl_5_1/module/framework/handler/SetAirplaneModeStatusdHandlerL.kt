/*
 * Switches airplane mode from the boolean in a ValueBean. handleData writes it to the global
 * AIRPLANE_MODE_ON setting as 1 or 0, then broadcasts the airplane-mode action with the same value
 * to all users so receivers can act on the change. The payload type comes from getDataClassType.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Intent
import android.os.UserHandle
import android.provider.Settings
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

class SetAirplaneModeStatusdHandlerL : SystemRequestHandler<ValueBean<Boolean>>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SetAirplaneModeStatusdHandler")

    override fun getCommand(): Int? {
        return makeCommand(12315, 4, 2)
    }

    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<Boolean>>() {}.type
    }

    override fun handleData(data: ValueBean<Boolean>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            logger.info("setAirplaneEnable-enable:${data.value}")
            //设置飞行模式
            Settings.Global.putInt(NovaSystemSdkBaseApplication.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, if (data.value) 1 else 0)
            //发送广播
            var intent = Intent("android.intent.action.AIRPLANE_MODE")
            // The "state" extra carries the same boolean that was written to the setting, for
            // example true when enabling, so the broadcast matches the stored value.
            intent.putExtra("state", data.value)
            // UserHandle.ALL sends the broadcast to receivers in every user, not only the current
            // one.
            NovaSystemSdkBaseApplication.getContext().sendBroadcastAsUser(intent, UserHandle.ALL)
            // The reply is always ValueBean(true) whatever value was requested, because the result
            // of putInt is not checked.
            listener.responseOk(ValueBean(true))
        } else {
            // A null payload gets error code 3, with no setting change and no broadcast.
            listener.responseError(3, "airplane mode set bean can not be null")
        }
    }
}
