/*
 * Mutable holder of vendor and product ids, device path, baud rate and serial number; unset
 * numbers default to -1.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.bean

data class SerialDeviceBean(var vendorId: Int = -1,
                            var productId: Int = -1,
                            var devPath: String = "",
                            var baudRate: Int = -1,
                            var serialNumber: String = "")
