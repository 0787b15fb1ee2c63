/*
 * Forwards a requested SIM type to ModuleMobileManagerL.setSIMType and returns that call's result
 * wrapped in a ValueBean.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SetSIMTypeHandlerL : SystemRequestHandler<ValueBean<Int>?>() {

    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<Int?>?>() {}.type
    }

    override fun handleData(data: ValueBean<Int>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            // No range check is made here, so any Int, including a negative one, goes straight to
            // setSIMType, and the reply is ok whenever data is present.
            listener.responseOk(ValueBean(ModuleMobileManagerL.setSIMType(data.value)))
        }else {
            // Null data is refused with code 2 before the manager is called.
            listener.responseError(
                2,
                "sim type data is null"
            )
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(
            24677,
            4,
            11
        )
    }
}
