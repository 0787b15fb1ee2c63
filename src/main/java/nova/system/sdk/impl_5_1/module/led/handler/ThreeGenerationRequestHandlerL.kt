/*
 * Takes three-generation TP request packets and queues each as a message on one dedicated
 * HandlerThread, where they are handled one at a time. Each packet goes to a TP processor chosen
 * by product model on first use. The response bytes are stored back into the same RequestContext
 * and sent through NovaSystemBinderServer. Every packet runs on that single looper, so the lazy
 * tpProcessor field is read and set from one thread only.
 */
package nova.system.sdk.impl_5_1.module.led.handler

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import nova.system.sdk.base.NovaSystemBinderServer
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.impl_5_1.contract.ParamConfigManager
import nova.system.sdk.impl_5_1.module.led.spi.contract.ITpProcessorL
import nova.system.sdk.impl_5_1.module.led.spi.contract.TpProcessorL
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.Tcc70TpProcessor
import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket

class ThreeGenerationRequestHandlerL : IReceiver<RequestContext<TPRequestPacket>> {
    val logger = LoggerManager.getRunningLogger("ThreeGenerationRequestHandlerL")

    private var tpProcessor: ITpProcessorL? = null
    /**
     * A TCC70 or JT20 model gets Tcc70TpProcessor and any other gets TpProcessorL; a construction
     * error returns null, so the next request tries again.
     */
    fun initTpProcessor(): ITpProcessorL? {
        try {
            return if (ParamConfigManager.isProductModelMatch( "TCC70","JT20")) {
                logger.info("Tcc70TpProcessor")
                Tcc70TpProcessor()
            } else {
                logger.info("TpProcessor")
                TpProcessorL()
            }
        } catch (e: Exception) {
            logger.error("TpProcess init error:", e)
            return null
        }

    }

    /**
     * Started as soon as the object is built and kept running for its lifetime.
     */
    val handlerThread = HandlerThread("three_generation_handler").apply { start() }

    private val requestHandler by lazy {
        object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                val reqData = (msg.obj as RequestContext<TPRequestPacket>)
                try {
                    reqData.response = handleRequest(reqData.request).responseData
                } catch (e: Exception) {
                    logger.error("handleMessage: ", e)
                    // Status 1 error: a request with code 1 gets no data, and any other gets zeros
                    // of its dataLen, for example four zero bytes when dataLen is 4.
                    val errorResponse = reqData.request.makeResponsePacket(
                        if (reqData.request.code == 1.toByte()) null
                        else ByteArray(reqData.request.dataLen),
                        1.toByte()
                    )
                    reqData.response = errorResponse.responseData
                }
                // Runs on both paths, so every queued request gets exactly one response.
                NovaSystemBinderServer.asyncThreeGenerationResponse(reqData)
            }
        }
    }

    override fun receive(request: RequestContext<TPRequestPacket>) {
        Message.obtain().apply {
            what = MSG_REQUEST
            obj = request
        }.also {
            requestHandler.sendMessage(it)
        }
    }

    fun handleRequest(request: TPRequestPacket): TPResponsePacket {
        logger.debug("handleRequest: request = $request")
        if (tpProcessor == null) {
            tpProcessor = initTpProcessor()
        }
        val response = tpProcessor?.processSync(request)
        logger.debug("handleRequest: response = $response")
        // When no processor could be made, or processSync returns null, the reply is a status 1
        // packet with no data.
        return response ?: request.makeResponsePacket(null, 1.toByte())
    }

    companion object {
        const val MSG_REQUEST = 0
    }
}
