/*
 * Works like ResponseCallbackMessenger with the result type fixed to ValueBean<Boolean>, except
 * that a missing payload does not throw; the JSON text is simply null.
 */
package nova.system.sdk.inter.vndk.internal

import com.google.gson.reflect.TypeToken

import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.messenger.IResponseMessenger
import nova.system.sdk.inter.core.protocol.bean.SystemResponse

/**
 * Hands the reply to loadFpgaUpdateData on to its listener: the decoded ValueBean, or the error
 * code and text.
 */
internal class LoadFpgaUpdateDataListener(
    private val listener: IResponseCallback<ValueBean<Boolean>>
) : IResponseMessenger<SystemResponse> {

    override fun response(response: SystemResponse) {
        // A null payload leaves json null for both branches instead of failing.
        val json = response.data?.let { String(it, Charsets.UTF_8) }
        if (response.param.toInt() == 0) {
            listener.response(JsonUtil.fromJson(json, object : TypeToken<ValueBean<Boolean>>() {}.type))
        } else {
            // The param goes on unchanged as the code, and a description that doesn't decode
            // becomes "Error".
            listener.error(response.param, JsonUtil.fromJson(json, ErrorDescriptionBean::class.java)?.errorDiscription ?: "Error")
        }
    }
}
