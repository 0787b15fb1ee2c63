/*
 * Hands each system request context directly to the receiver it is passed. A reply is first packed
 * into a packet and stored on the context, and the context is then handed to
 * NovaSystemBinderServer.asyncResponse.
 */
package nova.system.sdk.base.protocol

import nova.system.sdk.base.NovaSystemBinderServer
import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.dispatcher.BaseRequestDispatcher
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class SystemRequestDispatcher :
    BaseRequestDispatcher<Int, IReceiver<RequestContext<SystemRequest>>, RequestContext<SystemRequest>>() {

    override fun dispatchRequest(
        request: RequestContext<SystemRequest>,
        receiver: IReceiver<RequestContext<SystemRequest>>
    ) {
        receiver.receive(request)
    }

    override fun response(request: RequestContext<SystemRequest>, statusCode: Short, data: Any?) {
        // 先打包数据
        if (request.response == null) {
            // The reply is packed only when no packet is stored yet. A context that
            // SystemRequestHandler's listener has already packed keeps that packet, and statusCode
            // and data are then unused here.
            request.response = request.request.makeResponse(statusCode, data).makePacket()
        }

        // 然后返回
        NovaSystemBinderServer.asyncResponse(request)
    }
}
