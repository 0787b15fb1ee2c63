/*
 * Maps numeric serial port types to device paths. Most types are fixed paths, type 4 comes from
 * ParamConfigManager, and type 2 is found by parsing the usbserial driver table into
 * SerialDeviceBean entries and matching a fixed vendor and product id. deviceList holds the parsed
 * devices and is reloaded on every lookup. serialPortMap is one shared mutable map, reachable as a
 * field and through its getter.
 */
package nova.system.sdk.impl_5_1.module.vndk

import nova.platform.terminal.hw.com.SerialPort
import nova.system.sdk.impl_5_1.contract.ParamConfigManager
import nova.system.sdk.impl_5_1.module.vndk.handler.bean.SerialDeviceBean
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.basecomponent.util.StringUtil

object SerialPortManager {

    private val deviceList = mutableListOf<SerialDeviceBean>()

    @JvmField
    val serialPortMap = mutableMapOf<Int, SerialPort>()

    private const val LOAD_PATH = "/proc/tty/driver/usbserial"
    private const val GPS = "/dev/ttyUSB1"
    private const val SPLICING_SUB = ""
    private const val VENDOR_ID = 0x10C4
    private const val PRODUCT_ID = 0xEA60

    private const val VENDOR = "vendor"
    private const val PRODUCT = "product"
    private const val DIR = "dir"
    private const val SERIAL_NUMBER = "mSerialNumber"

    private const val COMMUNICATION_232 = "/dev/ttyS7"
    private const val COMMUNICATION_485 = "/dev/ttyS1"
    private const val LORA = "/dev/ttyS0"
    private const val HDMI = ""


    fun getSerialPortMap(): MutableMap<Int, SerialPort> {
        return serialPortMap
    }

    fun getSerialPortPathByType(type: Int): String {
        return when (type) {
            1 -> GPS
            // Re-reads the driver file on each call. No match yields an empty path, as unknown
            // types do.
            2 -> find(VENDOR_ID, PRODUCT_ID)?.devPath ?: ""
            3 -> LORA
            4 -> ParamConfigManager.get485SerialPortPath()
            5 -> COMMUNICATION_232
            else -> ""
        }
    }

    private fun load() {
        // A missing or empty file leaves deviceList as it was. Only readable content clears and
        // rebuilds it.
        val dataStr = FileUtils.readStringFromFile(LOAD_PATH)?.takeUnless { StringUtil.isEmpty(it) }
            dataStr?.let { deviceList.clear();parseFiled(it.split("\n")) }
    }

    private fun find(vendorId: Int, productId: Int): SerialDeviceBean? {
        load()
        // Returns the first device, in file order, whose vendor and product ids both match.
        deviceList.forEach { filed ->
            if (filed.vendorId == vendorId && filed.productId == productId) {
                return filed
            }
        }
        return null
    }

    /**
     * 解析 usbserial 驱动信息，每行按空格拆分成 key:value 字段，生成一个设备
     */
    private fun parseFiled(dataList: List<String>) {
        dataList.forEach { data ->
            val filedList = data.split(" ")
            val serialDeviceBean = SerialDeviceBean()
            filedList.forEach { filed ->
                val index = filed.lastIndexOf(":")
                // Takes the text after the last colon, so "vendor:10c4" gives "10c4", which parses
                // as hex to 0x10C4, equal to VENDOR_ID. Fields with other prefixes are ignored.
                val content = filed.substring(index + 1)
                when {
                    filed.startsWith(VENDOR) -> {
                        serialDeviceBean.vendorId = Integer.parseInt(content, 16)
                    }
                    filed.startsWith(PRODUCT) -> {
                        serialDeviceBean.productId = Integer.parseInt(content, 16)
                    }
                    filed.startsWith(DIR) -> {
                        serialDeviceBean.devPath = content
                    }
                    filed.startsWith(SERIAL_NUMBER) -> {
                        serialDeviceBean.serialNumber = content
                    }
                }
            }
            // Adds a bean for every line, including blank lines and lines where no field matched.
            deviceList.add(serialDeviceBean)
        }
    }
}
