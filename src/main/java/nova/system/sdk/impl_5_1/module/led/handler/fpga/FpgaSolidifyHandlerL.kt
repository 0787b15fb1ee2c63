/*
 * Handles a request carrying a FpgaSolidifyBean by writing its bytes to the solidify device path
 * through VfsDev. The base class deserializes the payload using getDataClassType and routes the
 * request here by getCommand. handleData then opens the device, seeks to offset 0, writes, closes
 * and replies.
 */
package nova.system.sdk.impl_5_1.module.led.handler.fpga

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import nova.platform.terminal.hw.com.VfsDev
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.led.spi.contract.ConstantL
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.led.bean.FpgaSolidifyBean

class FpgaSolidifyHandlerL: SystemRequestHandler<FpgaSolidifyBean>() {
    private val logger = LoggerManager.getRunningLogger("FpgaSolidifyHandler")

    /**
     * The TypeToken hands the base class the concrete type to deserialize the payload into.
     */
    override fun getDataClassType(): Type? = object : TypeToken<FpgaSolidifyBean>() {}.getType()

    override fun getCommand(): Int? {
        return makeCommand(16400.toShort(),
            4.toByte(), 1.toByte())
    }

    override fun handleData(data: FpgaSolidifyBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        data?.also {
            // write the data straight to the block device
            val vfsDev = VfsDev()
            // Any return other than -1 counts as a successful open. Only on that path is the
            // device written and closed; otherwise the caller gets error code 2.
            val res = vfsDev.open(ConstantL.SYS_PATH.SOLIDIFY, 2)
            if (res != -1) {
                vfsDev.seek( 0)
                // Only the first data.length bytes of data.data are written. The seek just above
                // makes them start at the beginning of the device.
                vfsDev.write(data.data, data.length)
                vfsDev.close()
                logger.info("handleData: res = $res")
                listener.responseOk()
            } else {
                listener.responseError(2.toShort(), "res != -1")
            }
        } ?: listener.responseError(2.toShort(), "data is null")

    }
}
