/*
 * Turns the 4G module's self-recovery on or off through the Module4GManagerL singleton, as chosen
 * by the request's boolean value.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.framework.Module4GManagerL
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class Set4GModuleSelfRecoveryEnableHandlerL : SystemRequestHandler<ValueBean<Boolean>?>() {

    override fun getDataClassType(): Type? {
        // An anonymous TypeToken subclass keeps the generic type at runtime, so the body is parsed
        // as a ValueBean holding a Boolean.
        return object : TypeToken<ValueBean<Boolean?>?>() {}.type
    }

    override fun handleData(data: ValueBean<Boolean>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            // A value of true calls open4GSelfRecovery and false calls close4GSelfRecovery. Either
            // way the reply is ValueBean(true), whatever the manager did.
            if (data.value)
            {
                Module4GManagerL.getInstance().open4GSelfRecovery()
            } else {
                Module4GManagerL.getInstance().close4GSelfRecovery()
            }
            listener.responseOk(ValueBean(true))
        }else {
            // Null data is refused with code 2, and the manager is not called.
            listener.responseError(
                2,
                "enbale 4G data is null"
            )
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(
            24677,
            4,
            4
        )
    }
}
