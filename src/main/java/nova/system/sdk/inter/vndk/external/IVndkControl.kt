/*
 * Declares device-level hardware operations: CPU information, serial port input and output, USB
 * transfers, hardware link state and GPIO access by name. Every serial port call names its port by
 * an integer type, from opening it at a baud rate through status, reading, writing and closing.
 * Every USB call takes a UsbInfoBean. getUsbList returns these beans, and openUsb hands one back
 * or returns null.
 */
package nova.system.sdk.inter.vndk.external

import android.os.RemoteException
import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.exception.NovaTimeoutException
import nova.system.sdk.inter.vndk.external.bean.CpuInfoBean
import nova.system.sdk.inter.vndk.external.bean.SerialPortBean
import nova.system.sdk.inter.vndk.external.bean.UsbInfoBean

/**
 * @Description : 设备操作控制管理
 */
interface IVndkControl {

    fun getCPUInfo(): CpuInfoBean

    //串口
    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun openSerialPort(baudRate: Int, type: Int): Int

    fun closeSerialPort(type: Int): Int
    fun getSerialPortStatus(type: Int): Int
    @Deprecated("5.1系统未适配当前接口")
    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun readSerialPort(type: Int, length: Int): SerialPortBean

    /**
     * Callback form of the read. It declares no checked exceptions and delivers the SerialPortBean
     * through the listener instead of returning it.
     */
    fun readSerialPort(type: Int, length: Int, listener: IResponseCallback<SerialPortBean>)
    fun writeSerialPort(type: Int, data: ByteArray): Int

    //USB操作
    fun getUsbList(): MutableList<UsbInfoBean>

    fun openUsb(usbInfo: UsbInfoBean): UsbInfoBean?

    fun writeUsb(usbInfo: UsbInfoBean, data: ByteArray, timeOut: Int = 1000): Boolean
    /**
     * When Kotlin callers leave out timeOut, both USB transfers use 1000.
     */
    fun readUsb(usbInfo: UsbInfoBean, dataLen: Int, timeOut: Int = 1000): ByteArray
    fun closeUsb(usbInfo: UsbInfoBean): Boolean

    fun getHWLinkStateGet(mode: Int): Byte
    @Throws(NovaNullException::class)
    fun getGpioValue(name: String): Int
    @Throws(NovaNullException::class)
    fun setGpioValue(name: String, value: Byte): Int


}
