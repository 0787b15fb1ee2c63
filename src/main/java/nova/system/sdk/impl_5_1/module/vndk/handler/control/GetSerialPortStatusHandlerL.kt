/*
 * Tells whether a port key has an entry in SerialPortManager.serialPortMap. It answers 1 if so,
 * error 1 if not, and error 2 for a null payload. Only presence in the map is checked, and no
 * method is called on the port.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.control

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.SerialPortManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetSerialPortStatusHandlerL : SystemRequestHandler<ValueBean<Int>>() {
    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Int>>() {}.type
    }

    override fun handleData(data: ValueBean<Int>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            // Open adds entries only after a successful open, and Close or a failed reopen removes
            // them, so presence here follows those handlers.
            val serialPort = SerialPortManager.serialPortMap[data.value]
            if (serialPort != null) {
                listener.responseOk(ValueBean(1))
            } else {
                listener.responseError(1, "serialPort is not open")
            }
        } else {
            listener.responseError(2, " data is null")
        }
    }

    override fun getCommand(): Int {
        // Shares 0x200A and 0x05 with the read command; only the last argument, 0x02, tells them
        // apart.
        return makeCommand(0x200A, 0x05, 0x02)
    }

}
