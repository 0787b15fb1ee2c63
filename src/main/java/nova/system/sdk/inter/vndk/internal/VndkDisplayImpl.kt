/*
 * Reads display data from the vndk module (8192) with synchronous requests under what 8203 and
 * action 5, then decodes each JSON reply.
 */
package nova.system.sdk.inter.vndk.internal

import com.google.gson.reflect.TypeToken

import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.messenger.clientRequest
import nova.system.sdk.inter.core.messenger.json
import nova.system.sdk.inter.vndk.external.IVndkDisplay
import nova.system.sdk.inter.vndk.external.bean.EdidStatusBean

internal class VndkDisplayImpl : IVndkDisplay {

    /**
     * This uses type 6. The ValueBean wrapper is unwrapped, so no reply and a null value both give
     * null.
     */
    override fun readEdidSpace(sourceType: Int): ByteArray? =
        JsonUtil.fromJson<ValueBean<ByteArray?>>(clientRequest(8192, 8203, 5, 6, ValueBean(sourceType))?.json(),
            object : TypeToken<ValueBean<ByteArray?>>() {}.type)?.value

    override fun getSystemSource(type: Int): EdidStatusBean? =
        JsonUtil.fromJson(clientRequest(8192, 8203, 5, 5, ValueBean(type))?.json(), EdidStatusBean::class.java)
}
