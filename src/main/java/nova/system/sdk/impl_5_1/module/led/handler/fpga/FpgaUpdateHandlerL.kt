/*
 * Updates the FPGA from a file whose path arrives in a ValueBean<String>. The product model picks
 * the route: a TCC70 or JT20 match goes through SpiManager, and any other model goes through
 * FpgaUpdater together with the file's size. The outcome is kept in res, a notification is posted,
 * and the reply carries res as a Boolean.
 */
package nova.system.sdk.impl_5_1.module.led.handler.fpga

import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type

import nova.platform.terminal.hw.fpga.FpgaUpdater
import nova.system.sdk.base.post.PostMessenger
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.contract.ParamConfigManager
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.SpiManager
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class FpgaUpdateHandlerL : SystemRequestHandler<ValueBean<String>>() {
    private val logger = LoggerManager.getRunningLogger("FpgaUpdateHandlerL")
    override fun getDataClassType(): Type? = object : TypeToken<ValueBean<String>>() {}.type

    override fun getCommand(): Int? {
        return makeCommand(16400.toShort(),
            8.toByte(), 2.toByte())
    }

    override fun handleData(data: ValueBean<String>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // Stays false if the update throws. Any exception is therefore reported to the caller as
        // an unsuccessful update inside a normal reply, not as an error response.
        var res = false
        data?.let {
            logger.info("handleData: ${data.value}")
            try {
                if (ParamConfigManager.isProductModelMatch("TCC70", "JT20")) {
                    logger.info("handleData: update tcc70")
                    // SpiManager signals success with 0, and any other return counts as failure.
                    res = (SpiManager.getInstance().updateFpga(FileUtils.readBytesFromFile(data.value)) == 0)
                } else {
                    // FpgaUpdater gets the file bytes plus the length of the file from
                    // FileUtils.devicePath, narrowed to Int. Only a -1 return counts as failure.
                    res = FpgaUpdater.getInstance().update(FileUtils.readBytesFromFile(data.value), FileUtils.devicePath(data.value).length().toInt()) != -1
                }
            } catch (e: Exception) {
                logger.error("product model match error:", e)
            }
            // Posted after the update attempt for every non-null request, before the reply is
            // sent.
            PostMessenger.systemPost(infoType = 16400.toShort(), action = 5.toByte(),
                subAction = 2.toByte(), data = ValueBean(true))
            logger.info("handleData: res = $res")
            listener.responseOk(ValueBean(res))
        } ?: listener.responseError(2.toShort(), "data is null")

    }
}
