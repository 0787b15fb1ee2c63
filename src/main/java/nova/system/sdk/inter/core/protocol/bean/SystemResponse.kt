/*
 * Represents a response packet that copies the sequence, what, action, type and dataType of the
 * SystemRequest it answers, so a reply carries the same identifying fields as its request. It also
 * packs and unpacks an Int argument: type in the top byte, action in the next byte, param in the
 * low 16 bits.
 */
package nova.system.sdk.inter.core.protocol.bean

class SystemResponse : BasePacket {
    constructor(systemRequest: SystemRequest, statusCode: Short, data: ByteArray?) : super(
            systemRequest.sequence,
            21072.toShort(),
            systemRequest.what,
            statusCode,
            systemRequest.action,
            systemRequest.type,
            data?.size ?: 0,
            systemRequest.dataType,
            data
    )

    constructor(systemRequest: SystemRequest, statusCode: Short, data: String?) : this(systemRequest, statusCode, data?.toByteArray())

    constructor(packetData: ByteArray) {
        parsePacket(packetData)
    }

    override fun makeRequestArgument(): Int {
        // For example, type=1, action=2, param=3 gives 0x01020003; getType, getAction and getParam
        // reverse this by shifting and truncating.
        return (type.toInt().and(0xFF) shl 24) +
                (action.toInt().and(0xFF) shl 16) +
                param.toInt().and(0xFFFF)
    }

    override fun getAction(arg: Int): Byte {
        return (arg shr 16).toByte()
    }

    override fun getParam(arg: Int): Short {
        return (arg.and(0xFFFF)).toShort()
    }

    override fun getType(arg: Int): Byte {
        return (arg shr 24).toByte()
    }
}
