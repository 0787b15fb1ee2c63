/*
 * Groups a USB device bean, an optional payload, a data length and a timeout, the same arguments
 * that writeUsb and readUsb take. equals and hashCode compare the payload by content.
 */
package nova.system.sdk.inter.vndk.external.bean

data class UsbPortBean(
    val usbInfo: UsbInfoBean,
    val data: ByteArray ?= null,
    val dataLen: Int,
    val timeOut: Int
) {
    // Compare the array by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UsbPortBean

        if (usbInfo != other.usbInfo) return false
        // The null-safe contentEquals treats two null payloads as equal, and null against an array
        // as unequal.
        if (!data.contentEquals(other.data)) return false
        if (dataLen != other.dataLen) return false
        return timeOut == other.timeOut
    }

    override fun hashCode(): Int {
        var result = usbInfo.hashCode()
        // A null payload contributes 0 here.
        result = 31 * result + data.contentHashCode()
        result = 31 * result + dataLen
        result = 31 * result + timeOut
        return result
    }
}
