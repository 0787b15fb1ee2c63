/*
 * Routes system requests to the per-module dispatcher that the base class selects, and sends
 * replies back through NovaSystemBinderServer. Three-generation packets take a separate path: one
 * handler slot, filled by registerThreeGenerationRequestHandler, receives them directly.
 */
package nova.system.sdk.base.module

import nova.system.sdk.base.NovaSystemBinderServer
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.dispatcher.BaseRequestDispatcher
import nova.system.sdk.inter.core.dispatcher.IDispatcher
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket

object ModuleDispatcher :
    BaseRequestDispatcher<Int, IDispatcher<Int, RequestContext<SystemRequest>>, RequestContext<SystemRequest>>() {

    /**
     * Holds a single handler only; a later registration replaces the earlier one.
     */
    private var threeGenerationHandler: IReceiver<RequestContext<TPRequestPacket>>? = null


    fun registerThreeGenerationRequestHandler(handler: IReceiver<RequestContext<TPRequestPacket>>) {
        logger.debug("registerThreeGenerationRequestHandler")
        this.threeGenerationHandler = handler
    }

    fun dispatchThreeGenerationRequest(request: RequestContext<TPRequestPacket>) {
        // A request that arrives before any handler is registered is dropped without notice.
        this.threeGenerationHandler?.receive(request)
    }

    override fun dispatchRequest(
        request: RequestContext<SystemRequest>,
        receiver: IDispatcher<Int, RequestContext<SystemRequest>>
    ) {
        receiver.dispatch(request.request.command, request)
    }

    override fun response(request: RequestContext<SystemRequest>, statusCode: Short, data: Any?) {
        if (request.response == null) {
            // A response that was set earlier is kept as it is, so statusCode and data are ignored
            // in that case; either way the context is then sent asynchronously.
            request.response = request.request.makeResponse(statusCode, data).makePacket()
        }
        NovaSystemBinderServer.asyncResponse(request)
    }

    private val logger = LoggerManager.getRunningLogger("ModuleDispatcher")


}
