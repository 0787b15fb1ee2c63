/*
 * Reads EDID data for a source index given in a ValueBean<Int> through EdidManager.readEdid, and
 * returns the result wrapped in a ValueBean. A null payload gets error code 2 with the message
 * "data is null".
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.EdidManager
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class ReadEdidSpaceHandlerL : SystemRequestHandler<ValueBean<Int>>() {
    private val logger = LoggerManager.getRunningLogger(
        "ReadEdidSpaceHandler_5_1"
    )

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Int>>() {}.type
    }

    override fun handleData(
        data: ValueBean<Int>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        data?.let {
            logger.debug("handleData: " + it.value)
            // The index is passed through unchecked, and readEdid's result is wrapped as it is.
            // The write side for index 0 is the EdidManager.writeEdid call in SetHDMIModeHandlerL.
            listener.responseOk(ValueBean(EdidManager.readEdid(it.value)))
        } ?: listener.responseError(2.toShort(), "data is null")
    }

    override fun getCommand(): Int {
        return makeCommand(
            8203.toShort(),
            5.toByte(),
            6.toByte()
        )
    }
}
