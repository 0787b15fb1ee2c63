package nova.system.sdk.inter.vndk.external.bean

/**
 * A serial-port request or reply: the port type, its baud rate for an open, the data and its
 * length for a read or write, and the result of a read (1).
 */
class SerialPortBean(
    var type: Int = 0,
    var baudRate: Int = 0,
    var length: Int = 0,
    var data: ByteArray = ByteArray(0),
    var result: Int = 0
)
