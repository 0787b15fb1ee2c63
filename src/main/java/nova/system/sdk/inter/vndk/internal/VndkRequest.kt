package nova.system.sdk.inter.vndk.internal

import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.messenger.RequestMessengerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * Sends bean as JSON to the vndk module (8192) and waits up to 5000 ms. Returns the reply's JSON,
 * null without a reply or body; an error reply throws NovaException with its code and text.
 */
@Throws(NovaException::class)
internal fun vndkRequest(what: Short, action: Byte, type: Byte, bean: Any?): String? {
    val response = RequestMessengerManager.getSystemRequestMessenger().syncRequest(
        8192,
        SystemRequest(what, action, type, 0, RequestMessengerManager.getSystemRequestData(0, bean)),
        5000L
    ) ?: return null
    val json = response.data?.let { String(it, Charsets.UTF_8) }
    if (response.param.toInt() != 0) {
        throw NovaException(response.param, JsonUtil.fromJson(json, ErrorDescriptionBean::class.java)?.errorDiscription ?: "Error")
    }
    return json
}
