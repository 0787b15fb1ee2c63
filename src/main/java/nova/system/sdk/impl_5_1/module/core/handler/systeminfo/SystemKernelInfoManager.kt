/*
 * Reads factory identity data from two device nodes through one lazily created VfsDev.
 * readSystemKernelInfo copies a 512-byte record and slices it at fixed offsets into
 * length-prefixed fields, decoding ASCII strings, little-endian integers and a colon-separated
 * MAC. readProductionInfo reads a 24-byte header from a block partition, takes the payload length
 * from it, and parses the bytes that follow as JSON. Each reader opens and closes the shared dev
 * object on every call.
 */
package nova.system.sdk.impl_5_1.module.core.handler.systeminfo

import java.nio.charset.Charset

import nova.platform.terminal.hw.com.VfsDev
import nova.system.sdk.impl_5_1.module.core.handler.systeminfo.bean.ProductionInfo
import nova.system.sdk.impl_5_1.module.core.handler.systeminfo.bean.SystemKernelInfo
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.BitConverter
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil

object SystemKernelInfoManager{
    private val logger = LoggerManager.getRunningLogger("SystemKernelInfoManager")

    private val dev by lazy {
        VfsDev()
    }

    /**
     * Each *_SIZE_OFFSET byte holds the length of the field that starts at the matching *_OFFSET;
     * only the serial number uses a two-byte length.
     */
    private const val SN_SIZE_OFFSET = 0
    private const val SN_OFFSET = 2

    private const val SN_SIZE_LEN = 2

    private const val SYSTEM_INFO_PATH = "/dev/systeminfo"

    private const val MODEL_ID_SIZE_OFFSET = 32
    private const val MODEL_ID_OFFSET = 33
    private const val AP_SSID_SIZE_OFFSET = 37
    private const val AP_SSID_OFFSET = 38
    private const val SECRET_KEY_SIZE_OFFSET = 54
    private const val SECRET_KEY_OFFSET = 55
    private const val PRODUCT_TIME_SIZE_OFFSET = 88
    private const val PRODUCT_TIME_OFFSET = 89

    private const val CUSTOM_IS_ENABLE_OFFSET = 128
    private const val CUSTOM_MODEL_ID_OFFSET = 129
    private const val CUSTOM_PRODUCT_MODEL_SIZE_OFFSET = 131
    private const val CUSTOM_PRODUCT_MODEL_OFFSET = 132

    private const val MAC_SIZE_OFFSET = 505
    private const val MAC_OFFSET = 506

    /**
     * With a one-byte length, a field is at most 255 bytes, so even the last string field ends
     * inside the 512-byte buffer (132+255=387).
     */
    private const val SIZE_LEN = 1

    fun readSystemKernelInfo():SystemKernelInfo{
        // The buffer starts zero-filled, so if open or read fails every length byte is 0 and the
        // result holds empty strings, zero ids and isEnableCustom false instead of throwing.
        val buffer = ByteArray(512)
        try{
            dev.open(SYSTEM_INFO_PATH, 2)
            var remainSize = 512
            var offset = 0
            while (remainSize > 0){
                val readLen = dev.read(buffer, remainSize)
                offset += 512
                remainSize = 512 - offset
                if(readLen == -1){
                    logger.error("file size less.")
                    break
                }
            }
        }catch (e:Exception){
            logger.error("read system info error", e)
        }finally {
            // Closing in finally releases the device even when open or read throws.
            dev.close()
        }
        val charset = Charset.forName("ASCII")
        //sn
        var offset = SN_SIZE_OFFSET
        // The two-byte little-endian length can reach 65535, so minOf caps it at the 510 bytes
        // left after SN_OFFSET.
        val snLen = toInt(buffer, offset, SN_SIZE_LEN)
        val sn = if (snLen > 0) {
            offset = SN_OFFSET
            String(buffer, offset, minOf(snLen, buffer.size - offset), charset)
        } else {
            ""
        }

        //model id
        offset = MODEL_ID_SIZE_OFFSET
        val modelIdLen = toInt(buffer, offset, SIZE_LEN)
        val modelId = if (modelIdLen > 0) {
            offset = MODEL_ID_OFFSET
            // Reads modelIdLen bytes as a little-endian number; for example, length 2 with bytes
            // 0x10 0x00 gives 16.
            toInt(buffer, offset, modelIdLen)
        } else {
            0
        }

        //ap ssid
        //模组的AP名称后缀
        offset = AP_SSID_SIZE_OFFSET
        val apSSidLen = toInt(buffer, offset, SIZE_LEN)
        val apSSid = if (apSSidLen > 0) {
            offset = AP_SSID_OFFSET
            String(buffer, offset, apSSidLen, charset)
        } else {
            ""
        }

        //secret key
        offset = SECRET_KEY_SIZE_OFFSET
        val secretKeyLen = toInt(buffer, offset, SIZE_LEN)
        val secretKey = if (secretKeyLen > 0) {
            offset = SECRET_KEY_OFFSET
            String(buffer, offset, secretKeyLen, charset)
        } else {
            ""
        }

        //product time
        offset = PRODUCT_TIME_SIZE_OFFSET
        val productTimeLen = toInt(buffer, offset, SIZE_LEN)
        val productTime = if (productTimeLen > 0) {
            offset = PRODUCT_TIME_OFFSET
            String(buffer, offset, productTimeLen, charset)
        } else {
            ""
        }

        //mac
        offset = MAC_SIZE_OFFSET
        val macLen = toInt(buffer, offset, SIZE_LEN)
        val mac = if (macLen > 0) {
            val sb = StringBuilder()
            // The count is capped at the 6 bytes after MAC_OFFSET. Each byte becomes two lowercase
            // hex digits plus a colon, so 0x0A 0xFF builds "0a:ff:", and substring then drops the
            // trailing colon.
            for (i in 0 until minOf(macLen, buffer.size - MAC_OFFSET)) {
                var str = (buffer[MAC_OFFSET + i].toUByte().toString(16))
                if (str.length == 1) {
                    str = "0$str"
                }
                sb.append(str).append(":")
            }
            sb.substring(0, sb.length - 1)
        } else {
            ""
        }

        //custom product info
        //is enable custom product info
        offset = CUSTOM_IS_ENABLE_OFFSET
        // Any nonzero flag byte enables the custom fields; when the flag is zero, the id stays 0
        // and the model stays empty.
        val isEnableCustom = toInt(buffer, offset, SIZE_LEN) != 0

        var customProductModel = ""
        var customProductModelId = 0
        if(isEnableCustom){
            //custom product model id
            offset = CUSTOM_MODEL_ID_OFFSET
            // SN_SIZE_LEN serves only as the width 2 here: the id occupies bytes 129 and 130, just
            // before its length byte at 131.
            customProductModelId = toInt(buffer, offset, SN_SIZE_LEN)

            //custom product model
            offset = CUSTOM_PRODUCT_MODEL_SIZE_OFFSET
            val customProductModelLen = toInt(buffer, offset, SIZE_LEN)
            if (customProductModelLen > 0) {
                offset = CUSTOM_PRODUCT_MODEL_OFFSET
                customProductModel = String(buffer, offset, customProductModelLen, charset)
            }
        }

        return SystemKernelInfo(
            sn,
            modelId,
            apSSid,
            secretKey,
            productTime,
            mac,
            isEnableCustom,
            customProductModelId,
            customProductModel
        )
    }

    /**
     * Little-endian: byte i is shifted left by 8*i, so bytes 0x34 0x12 with len 2 give 0x1234 =
     * 4660. Nothing checks bounds, so offset+len must lie within buffer.
     */
    private fun toInt(buffer: ByteArray, offset: Int, len: Int): Int {
        var value = 0
        for (i in 0 until len) {
            value += (buffer[offset + i].toUByte().toInt() and 0xff) shl i * 8
        }
        return value
    }

    fun readProductionInfo():ProductionInfo?{
        try {
            // The header is 24 bytes. The payload length is taken from it starting at index 16,
            // and the JSON begins right after it.
            val size = 24
            val buffer = ByteArray(size)
            dev.open("/dev/block/mmcblk0p18", 2)
            dev.read(buffer, buffer.size)

            val dataLen = BitConverter.bytesToInt(buffer, 16)
            // A zero or negative length, as an all-zero header gives, returns null instead of
            // reading a zero-size payload.
            if(dataLen <=0){
                logger.error("product info dataLen = 0")
                return null
            }

            val dataBuffer = ByteArray(dataLen)
            // Skips the header so the read starts at the first payload byte.
            dev.seek(size)
            dev.read(dataBuffer, dataBuffer.size)
            val productInfoJson = String(dataBuffer, Charset.forName("UTF-8"))
            logger.debug("production info: $productInfoJson")
            return JsonUtil.fromJson<ProductionInfo>(productInfoJson, ProductionInfo::class.java)
        }catch (e:Exception){
            logger.error("read product info error", e)
        }finally {
            dev.close()
        }
        return null
    }
}
