/*
 * Registers a command whose payload is a ValueBean of String, but answers every request with error
 * code 1 and an "unsupported features" message without reading the payload.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.system

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetProcessInfoHandlerL : SystemRequestHandler<ValueBean<String>>() {

    override fun getDataClassType(): Type? {
        // The anonymous TypeToken subclass keeps the generic arguments at runtime, which a plain
        // class literal would erase.
        return object : TypeToken<ValueBean<String?>?>() {}.getType()
    }

    override fun handleData(data: ValueBean<String>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        listener.responseError(1, "unsupported features")
    }

    override fun getCommand(): Int? = makeCommand(8206, 5, 8)

}
