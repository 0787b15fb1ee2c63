/*
 * Sends the whole data array of the request to the port registered under its type and answers 1.
 * It answers error 1 if no port is open and error 2 for a null payload.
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
import nova.system.sdk.inter.vndk.external.bean.SerialPortBean

/*串口发送*/
class WriteSerialPortHandlerL : SystemRequestHandler<SerialPortBean>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("WriteSerialPortHandlerL")
    override fun getDataClassType(): Type {
        return object : TypeToken<SerialPortBean?>() {}.type
    }

    override fun handleData(data: SerialPortBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            // Only the type and byte count are logged, not the payload bytes.
            logger.info("type = " + data.type + " length = " + data.data.size + " ")
            val serialPort = SerialPortManager.serialPortMap.get(data.type)
            if (serialPort != null) {
                // The count passed is the full array size, and the value send returns is not read.
                // A reply of 1 therefore means a port was found and send returned, not how many
                // bytes went out.
                serialPort.send(data.data, data.data.size)
                listener.responseOk(ValueBean(1))
            } else {
                listener.responseError(1, "serialPort is not open")
            }
        } else {
            listener.responseError(2, " data is null")
        }
    }

    override fun getCommand(): Int {
        // The command is built from 0x200A, 0x04, 0x01, next to Read's 0x05 and Open's 0x06.
        return makeCommand(0x200A, 0x04, 0x01)
    }
}
