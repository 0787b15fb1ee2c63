/*
 * Wraps SystemRequestMessenger.syncRequest for one request and reply. bean becomes a JSON body
 * through getSystemRequestData with dataType 0, and module is the code the messenger sends to. A
 * reply's param is its status: 0 passes the reply through, and anything else becomes a
 * NovaException.
 */
package nova.system.sdk.inter.core.messenger

import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.core.protocol.bean.SystemResponse

/**
 * Sends bean as JSON to a module and waits up to timeoutMs. Returns the reply, null when none
 * came; an error reply throws NovaException with its code and text.
 */
@Throws(NovaException::class)
internal fun clientRequest(module: Int, what: Short, action: Byte, type: Byte, bean: Any?, timeoutMs: Long = 5000L): SystemResponse? {
    val response = RequestMessengerManager.getSystemRequestMessenger().syncRequest(
        module,
        SystemRequest(what, action, type, 0, RequestMessengerManager.getSystemRequestData(0, bean)),
        timeoutMs
    ) ?: return null
    if (response.param.toInt() != 0) {
        // The error text comes from the reply's JSON errorDiscription; when that yields nothing,
        // the text is "Error".
        throw NovaException(response.param, JsonUtil.fromJson(response.json(), ErrorDescriptionBean::class.java)?.errorDiscription ?: "Error")
    }
    return response
}

/**
 * The reply's body as text.
 */
internal fun SystemResponse.json(): String? = data?.let { String(it, Charsets.UTF_8) }
