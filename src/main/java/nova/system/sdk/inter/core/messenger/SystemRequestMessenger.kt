/*
 * sendRequest packs the request and hands it to NovaSystemManager.connection, tagged with this
 * process's pid. Replies come in through the inherited response, and findMessageContext picks the
 * queued request they belong to.
 */
package nova.system.sdk.inter.core.messenger

import android.os.Process
import java.util.concurrent.ConcurrentLinkedQueue

import nova.system.sdk.inter.core.NovaSystemManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.core.protocol.bean.SystemResponse

/**
 * Sends system requests to a module (code is the module code) through the connection; a reply
 * belongs to the request with its sequence, what, action and type.
 */
class SystemRequestMessenger : BaseRequestMessenger<SystemRequest, SystemResponse>("system_response") {

    override fun sendRequest(code: Int, request: SystemRequest) {
        NovaSystemManager.connection.asyncRequest(Process.myPid(), code, request.makePacket())
    }

    override fun findMessageContext(
        response: SystemResponse,
        requests: ConcurrentLinkedQueue<MessageContext<SystemRequest, SystemResponse>>
    ): MessageContext<SystemRequest, SystemResponse>? = requests.firstOrNull {
        // firstOrNull scans in queue order, so when two requests share all four values, the
        // earlier one gets the first matching reply.
        it.request.sequence == response.sequence && it.request.what == response.what &&
            it.request.action == response.action && it.request.type == response.type
    }
}
