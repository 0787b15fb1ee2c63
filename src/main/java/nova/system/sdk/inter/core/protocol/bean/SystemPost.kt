/*
 * Builds post packets from fields or parses them from raw bytes. makeCommand packs what into the
 * upper 16 bits, action into bits 8 to 15 and type into the low byte; for example, what=1,
 * action=2, type=3 gives 0x00010203.
 */
package nova.system.sdk.inter.core.protocol.bean

class SystemPost : BasePacket {
    companion object {
        fun makeCommand(what: Short, action: Byte, type: Byte): Int {
            return (what.toInt() shl 16) +
                    (action.toInt() shl 8) +
                    (type.toInt().and(0xFF))
        }
    }

    constructor(packetData: ByteArray) {
        parsePacket(packetData)
    }

    constructor(what: Short, action: Byte, type: Byte, data: String?) : this(what, action, type, 0, data?.toByteArray())

    /**
     * Sequence numbers come from the shared atomicInteger counter, and a null payload gives a data
     * length of 0.
     */
    constructor(what: Short, action: Byte, type: Byte, dataType: Short, data: ByteArray?) : super(
            atomicInteger.andIncrement % Int.MAX_VALUE,
            20559.toShort(),
            what,
            0, action, type,
            data?.size ?: 0,
            dataType, data)

}
