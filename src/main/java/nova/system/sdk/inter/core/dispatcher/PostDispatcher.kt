/*
 * Receivers are keyed by an Int command, so a receiver must be injected under the same packed
 * value that getCommand gives for its post. Calling injectFinish in init means dispatch never
 * waits on the latch.
 */
package nova.system.sdk.inter.core.dispatcher

import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemPost

/**
 * Client side: hands each post from the service to the receiver registered under the post's
 * command. T is the kind of data its receivers decode from the posts. Receivers may come and go at
 * any time, so it is open from the start; a post nobody takes is only logged.
 */
class PostDispatcher<T> : BaseRequestDispatcher<Int, IReceiver<SystemPost>, SystemPost>() {

    val logger: IBaseLogger = LoggerManager.getRunningLogger("PostDispatcher")

    init {
        injectFinish()
    }

    override fun dispatchRequest(request: SystemPost, receiver: IReceiver<SystemPost>) {
        receiver.receive(request)
    }

    override fun response(request: SystemPost, statusCode: Short, data: Any?) {
        // Nothing goes back to the service. A missing receiver (status 4) or one that threw
        // (status 1) is only logged, with the command in hex.
        logger.info("post ${request.command.toString(16)} is not taken: status $statusCode")
    }
}
