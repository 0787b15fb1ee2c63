/*
 * Holds a path, offset, optional length and byte payload. It overrides equals and hashCode so the
 * payload is compared by content, not by array identity.
 */
package nova.system.sdk.inter.vndk.external.bean

data class BlockParamBean(
    var path: String,     //地址
    var offset: Int,        //偏移量
    var length: Int = 0,       //长度
    var dataInfo: ByteArray = byteArrayOf(),//数据
) {
    // Compare the array by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BlockParamBean

        if (path != other.path) return false
        if (offset != other.offset) return false
        if (length != other.length) return false
        if (!dataInfo.contentEquals(other.dataInfo)) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields with factor 31. contentHashCode keeps hashes consistent with
        // contentEquals, so two beans wrapping separate byteArrayOf(1, 2) arrays hash alike.
        var result = path.hashCode()
        result = 31 * result + offset
        result = 31 * result + length
        result = 31 * result + dataInfo.contentHashCode()
        return result
    }
}
