/*
 * Sends three-generation protocol requests through NovaSystemManager's connection and pairs each
 * incoming response with a queued request. BaseRequestMessenger holds the pending queue. This
 * subclass supplies the transport in sendRequest and the matching rule in findMessageContext. Its
 * init block registers a connection-status listener, so when the connection drops, each queued
 * request that has a response messenger gets a response built from the request itself.
 */
package nova.system.sdk.inter.core.messenger

import android.os.Process
import java.util.concurrent.ConcurrentLinkedQueue
import nova.system.sdk.inter.core.NovaSystemManager
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.connection.IConnectionStatusListener
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket

class ThreeGenerationRequestMessenger : BaseRequestMessenger<TPRequestPacket, TPResponsePacket>("three_generate_response") {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("ThreeGenerationRequestMessenger")

    init {
        NovaSystemManager.connection.addConnectStatusListener(
                NovaSystemManager.builder.context?.packageName ?: "",
                object : IConnectionStatusListener {
                    override fun disconnect() {
                        logger.info("the SDK is disconnected abnormally")
                        /*防止异常之前有send,但是未处理的消息，做失败处理*/
                        requests.forEach {
                            if (it.responseMessenger != null) {
                                response(it.request.makeResponsePacket(
                                        if (it.request.code == 1.toByte()) null else ByteArray(it.request.dataLen), 1.toByte()
                                ))
                            }
                        }
                    }

                    override fun connected() {
                    }
                })
    }

    override fun sendRequest(code: Int, request: TPRequestPacket) {
        // The code argument is not used; only this process's pid and the raw request bytes are
        // passed on.
        NovaSystemManager.connection.asyncThreeGenerationRequest(
                Process.myPid(),
                request.requestData
        )
    }

    override fun findMessageContext(
            response: TPResponsePacket,
            requests: ConcurrentLinkedQueue<MessageContext<TPRequestPacket, TPResponsePacket>>
    ): MessageContext<TPRequestPacket, TPResponsePacket>? {
        // The queue iterates from oldest to newest, so when two pending requests share labels and
        // regAddress, the oldest one is matched. A null result means no pending request fits.
        requests.iterator().forEach {
            if (it.request.labels == response.labels && it.request.regAddress == response.regAddress) {
                return it
            }
        }
        return null
    }
}
