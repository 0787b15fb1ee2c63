/*
 * Represents a request packet, either parsed from raw bytes or built from its fields with a
 * sequence taken from the shared counter. makeResponse then answers it with a SystemResponse.
 */
package nova.system.sdk.inter.core.protocol.bean

import nova.system.sdk.inter.core.basecomponent.util.JsonUtil

class SystemRequest : BasePacket {
    constructor(packetData: ByteArray) {
        parsePacket(packetData)
    }

    constructor(what: Short, action: Byte, type: Byte, dataType: Short, data: ByteArray?) : super(
            atomicInteger.andIncrement % Int.MAX_VALUE,
            21073.toShort(),
            what,
            0, action, type,
            data?.size ?: 0,
            dataType, data
    )


    constructor(what: Short, action: Byte, type: Byte, data: String?) : this(what, action, type, 0, data?.toByteArray())


    /**
     * With dataType 0 the data is serialized to JSON. Otherwise it is kept only if it is a
     * ByteArray, and any other value becomes a null payload.
     */
    fun makeResponse(statusCode: Short = 0, data: Any?): SystemResponse {
        return if (dataType == 0.toShort()) {
            SystemResponse(this, statusCode, JsonUtil.toJsonString(data))
        } else {
            SystemResponse(this, statusCode, data as? ByteArray)
        }
    }
}
