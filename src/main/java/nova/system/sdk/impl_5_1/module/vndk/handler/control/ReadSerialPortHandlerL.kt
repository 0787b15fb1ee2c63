/*
 * Reads from the port registered under the request's type and returns the same SerialPortBean. The
 * reply is filled with the buffer, the count recv returned and result 1. Errors are 3 for a
 * negative length, 1 when no port is open and 2 for a null payload.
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
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.vndk.external.bean.SerialPortBean

/*串口读取*/
class ReadSerialPortHandlerL : SystemRequestHandler<SerialPortBean>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("ReadSerialPortHandlerL")

    override fun getDataClassType(): Type {
        return object : TypeToken<SerialPortBean?>() {}.type
    }

    override fun handleData(param: SerialPortBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (param != null) {
            val serialPort = SerialPortManager.serialPortMap[param.type]
            // Length is checked before port presence, so a negative length gives error 3 even when
            // no port is open. A length of 0 passes and allocates an empty buffer.
            if (param.length < 0) {
                listener.responseError(3, "invalid length: " + param.length)
            } else if (serialPort != null) {
                val buff = ByteArray(param.length)
                // The value recv returns replaces length. For example, a request for 64 bytes
                // where recv returns 10 sends back the whole 64-byte data array with length 10.
                param.length = serialPort.recv(buff, param.length)
                param.data = buff
                param.result = 1
                listener.responseOk(param)
            } else {
                listener.responseError(1, "serialPort is not open")
            }
        } else {
            listener.responseError(2, "data is null")
        }
    }

    override fun getCommand(): Int {
        // Shares 0x200A and 0x05 with the status command and differs only in the last argument,
        // 0x01.
        return makeCommand(0x200A, 0x05, 0x01)
    }

}
