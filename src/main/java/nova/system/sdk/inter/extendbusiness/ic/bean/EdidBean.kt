/*
 * Holds EDID bytes for one slot and interface. equals, hashCode and toString are overridden so
 * that the byte array is compared, hashed and printed by content rather than by reference; two
 * beans with null data count as equal.
 */
package nova.system.sdk.inter.extendbusiness.ic.bean

/**
 *Describe:edid数据
 */
data class EdidBean(
  val slotId:Int,
  val interfaceId:Int,
  val data:ByteArray? = null
){
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as EdidBean

    if (slotId != other.slotId) return false
    if (interfaceId != other.interfaceId) return false
    if (!data.contentEquals(other.data)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = slotId
    result = 31 * result + interfaceId
    result = 31 * result + data.contentHashCode()
    return result
  }

  override fun toString(): String {
    return "EdidBean(slotId=$slotId, interfaceId=$interfaceId, data=${data.contentToString()})"
  }

}
