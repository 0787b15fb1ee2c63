/*
 * Opens a serial port for the requested type at the path SerialPortManager gives for that type,
 * using the requested baud rate. A new SerialPort is stored in the shared map only when open
 * returns 0. An existing entry is opened again and dropped from the map if that fails. On success
 * the reply carries the type, the key that Read, Write, Status and Close look up.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.control

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.platform.terminal.hw.com.SerialPort
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.SerialPortManager
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.vndk.external.bean.SerialPortBean

/**
 *打开串口指令Handler
 */
class OpenSerialPortHandlerL : SystemRequestHandler<SerialPortBean>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("OpenSerialPortHandler")

    override fun getDataClassType(): Type {
        return object : TypeToken<SerialPortBean?>() {}.type
    }

    override fun handleData(data: SerialPortBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            logger.debug("handlerData: type=" + data.type + "  baudRate=" + data.baudRate)
            val serialPort = SerialPortManager.serialPortMap[data.type]
            // No entry yet: the new SerialPort is registered only on success, so a failed attempt
            // leaves the map unchanged.
            if (serialPort == null) {
                //创建新串口并打开
                SerialPort().apply {
                    if (this.open(SerialPortManager.getSerialPortPathByType(data.type), data.baudRate) == 0) {
                        SerialPortManager.serialPortMap[data.type] = this
                        listener.responseOk(ValueBean(data.type))
                    } else {
                        listener.responseError(1, "start " + data.type + " serial port failed")
                    }
                }
            } else {
                // An existing entry is opened again rather than replaced. A result of 0 counts as
                // success and any other value as failure.
                if (serialPort.open(SerialPortManager.getSerialPortPathByType(data.type), data.baudRate) == 0)
                    listener.responseOk(ValueBean(data.type))
                else {
                    listener.responseError(1, "start " + data.type + " serial port failed")
                    // After a failed reopen the entry is removed, so later Status, Read, Write and
                    // Close requests for this type get error 1.
                    SerialPortManager.serialPortMap.remove(data.type)
                }
            }

        } else {
            listener.responseError(2, "data is null")
        }
    }

    override fun getCommand(): Int {
        return makeCommand(0x200A, 0x06, 0x01)
    }
}
