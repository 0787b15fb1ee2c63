/*
 * Reboots the device through PowerManager in reply to a command that carries no payload. A missing
 * PowerManager gives error 2, and an exception from reboot gives error 1 with its message. The ok
 * reply is sent only when reboot returns without throwing.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Context
import android.os.PowerManager

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * 重启
 */
class ReBootHandlerL : SystemRequestHandler<Void>() {
    public override fun handleData(
        data: Void?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        val context = NovaSystemSdkBaseApplication.context
        // as? yields null for an absent or differently typed service, so the check below replies
        // with an error instead of throwing.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        if (powerManager == null) {
            listener.responseError(
                2,
                "reboot failed: powerManager is null"
            )
            return
        }
        try {
            // reboot requires the REBOOT permission; without it a SecurityException is thrown and
            // reported as error 1.
            powerManager.reboot("")
        } catch (e: Exception) {
            listener.responseError(1, "reboot failed: " + e.message)
            return
        }
        listener.responseOk()
    }

    public override fun getCommand(): Int {
        return makeCommand(
            0x3012, 0x04,
            0x01
        )
    }

    public override fun getDataClassType(): Type? {
        return null
    }
}
