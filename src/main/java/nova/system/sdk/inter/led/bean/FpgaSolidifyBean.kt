package nova.system.sdk.inter.led.bean

/**
 * An FPGA image to write to the solidify partition: its bytes and how many of them.
 */
class FpgaSolidifyBean(var data: ByteArray = ByteArray(0), var length: Int = 0)
