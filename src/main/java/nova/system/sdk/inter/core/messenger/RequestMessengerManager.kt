/*
 * Both messengers are built lazily on the first get and then shared, so every request of a kind in
 * this process goes through one queue and one reply thread. getSystemRequestData casts data to
 * ByteArray for any dataType other than 0, so data of another class there throws
 * ClassCastException.
 */
package nova.system.sdk.inter.core.messenger

import nova.system.sdk.inter.core.basecomponent.util.JsonUtil

/**
 * The client's messengers, one of each kind.
 */
object RequestMessengerManager {

    private val systemMessenger by lazy { SystemRequestMessenger() }

    private val threeGenerationMessenger by lazy { ThreeGenerationRequestMessenger() }

    fun getSystemRequestMessenger(): SystemRequestMessenger = systemMessenger

    fun getThreeGenerationRequestMessenger(): ThreeGenerationRequestMessenger = threeGenerationMessenger

    /**
     * The body of a request: dataType 0 is data as UTF-8 JSON, 1 data as bytes; null data gives
     * no body.
     */
    fun getSystemRequestData(dataType: Short, data: Any?): ByteArray? =
        if (dataType.toInt() == 0) JsonUtil.toJsonString(data)?.toByteArray(Charsets.UTF_8) else data as ByteArray?
}
