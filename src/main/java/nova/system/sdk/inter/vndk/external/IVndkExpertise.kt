/*
 * Declares FPGA access over SPI: switching the SPI state, sending and receiving raw byte buffers,
 * and loading update data whose Boolean result comes back through a callback.
 */
package nova.system.sdk.inter.vndk.external

import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.bean.ValueBean

interface IVndkExpertise{
    // -------------------------------FPGA----------------------------
    @Throws(NovaNullException::class)
    fun setFpgaSpiState(isOpen:Boolean):Boolean
    fun loadFpgaUpdateData(data: ByteArray, listener: IResponseCallback<ValueBean<Boolean>>)
    @Throws(NovaNullException::class)
    fun readFpgaSpi(data: ByteArray): ByteArray?

    @Throws(NovaNullException::class)
    fun writeFpgaSpi(data: ByteArray): Boolean
}
