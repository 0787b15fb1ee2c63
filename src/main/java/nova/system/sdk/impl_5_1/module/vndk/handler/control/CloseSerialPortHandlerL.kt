/*
 * Handles a close request whose integer value is the key of a port in
 * SerialPortManager.serialPortMap. It closes the port found under that key, removes the entry and
 * answers 1. It reports error 1 when no port is registered under the key and error 2 when the
 * payload is null.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.control

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.SerialPortManager
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class CloseSerialPortHandlerL : SystemRequestHandler<ValueBean<Int>>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("CloseSerialPortHandler")
    override fun getDataClassType(): Type {
        // The anonymous Gson TypeToken subclass keeps the generic type ValueBean<Int>, which
        // erasure would otherwise lose.
        return object : TypeToken<ValueBean<Int>?>() {}.type
    }

    override fun handleData(data: ValueBean<Int>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            logger.debug("handlerData: " + data.value)
            val serialPort = SerialPortManager.serialPortMap.get(data.value)
            if (serialPort != null) {
                // Close runs before removal. After removal, an Open request for the same key finds
                // no entry and creates a new SerialPort.
                serialPort.close()
                SerialPortManager.serialPortMap.remove(data.value)
                listener.responseOk(ValueBean(1))
            } else {
                listener.responseError(1, "serialPort is not open")
            }

        } else {
            listener.responseError(2, "data is null")
        }
    }

    override fun getCommand(): Int {
        // The command is built from 0x200A, 0x07, 0x01. Open uses 0x06 and Write uses 0x04 with
        // the same first and last parts.
        return makeCommand(0x200A, 0x07, 0x01)
    }

}
