package nova.system.sdk.inter.subdevice.external

/**
 * @Description : 风扇控制类
 */
interface IFan {
    /**
     * Status is exchanged as a raw byte in both directions.
     */
    fun getFanStatus(): Byte          //获取风扇状态
    fun setFanStatus(status: Byte): Boolean     //设置风扇状态
}
