/*
 * Every method goes through get, which sends one synchronous clientRequest and parses the reply's
 * JSON into the type asked for. flag, number and text unwrap a ValueBean's value. Parameters
 * travel as the request bean, often wrapped in a ValueBean. Failures come back as values, not
 * exceptions, except where a method throws on its own: an empty update path, or a missing ping
 * config or ping result.
 */
package nova.system.sdk.inter.extendbusiness.network.internal

import com.google.gson.reflect.TypeToken

import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.NovaSystemManager
import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.exception.NovaInvalidParamsException
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.messenger.clientRequest
import nova.system.sdk.inter.core.messenger.json
import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.extendbusiness.network.bean.AtCommandBean
import nova.system.sdk.inter.extendbusiness.network.bean.Module4GBean
import nova.system.sdk.inter.extendbusiness.network.bean.ModuleUpdateBean
import nova.system.sdk.inter.extendbusiness.network.bean.PingConfigBean
import nova.system.sdk.inter.extendbusiness.network.bean.PingStateInfo
import nova.system.sdk.inter.extendbusiness.network.external.INetWorkController
import nova.system.sdk.inter.extendbusiness.network.external.update.ModuleUpdateListener

/**
 * Sends each call to the extendbusiness module (24576): 4G jobs are what 24677, ping jobs 24678.
 * A call that gets no reply or an error reply answers its failure value ("", false, -1).
 */
internal class NetWorkControllerImpl : INetWorkController {

    companion object {
        /**
         * Waits up to 15 s for an AT command reply, three times the 5 s default.
         */
        const val AT_TIMEOUT_MS = 15000L
        /**
         * Ping calls wait up to 60 s, twelve times the default.
         */
        const val PING_TIMEOUT_MS = 60000L
    }

    /**
     * reified T lets TypeToken capture the full type, such as ValueBean<Boolean?>, so Gson fills
     * the generic value. Only NovaException, which clientRequest throws for an error reply,
     * becomes null; other exceptions reach the caller.
     */
    private inline fun <reified T> get(what: Int, action: Int, type: Int, bean: Any? = null, timeoutMs: Long = 5000L): T? =
        try {
            JsonUtil.fromJson<T>(clientRequest(24576, what.toShort(), action.toByte(), type.toByte(), bean, timeoutMs)?.json(),
                object : TypeToken<T>() {}.type)
        } catch (e: NovaException) {
            null
        }

    /**
     * A false reply and a failed call both give false, so the result alone does not tell them
     * apart.
     */
    private fun flag(what: Int, action: Int, type: Int, bean: Any? = null, timeoutMs: Long = 5000L) =
        get<ValueBean<Boolean?>>(what, action, type, bean, timeoutMs)?.value ?: false

    /**
     * Sends no bean and always uses the 5 s timeout.
     */
    private fun number(what: Int, action: Int, type: Int) = get<ValueBean<Int?>>(what, action, type)?.value ?: -1

    private fun text(what: Int, action: Int, type: Int, bean: Any? = null, timeoutMs: Long = 5000L) =
        get<ValueBean<String?>>(what, action, type, bean, timeoutMs)?.value ?: ""

    override fun getModuleModel(): String = text(24677, 5, 10)

    override fun getModuleIMEI(): String = text(24677, 5, 9)

    override fun get4GModuleVersion(): String = text(24677, 5, 7)

    override fun rebootModule(): Boolean = flag(24677, 4, 1)

    /**
     * The service posts the update's progress (24677/5/16), which goes on to callback.
     */
    override fun update4GModule(updatePackagePath: String, callback: ModuleUpdateListener): Int {
        // An empty path throws before any receiver is registered or any request is sent.
        if (updatePackagePath.isEmpty()) {
            throw NovaInvalidParamsException("update package path is empty")
        }
        // Registered before the request goes out, so the first progress post already has a
        // receiver. A later update call replaces this receiver, and the earlier callback hears
        // nothing more.
        NovaSystemManager.postDispatcher.inject(SystemPost.makeCommand(24677, 5, 16), object : IReceiver<SystemPost> {
            override fun receive(request: SystemPost) {
                // A post whose data parses to null reaches no callback.
                JsonUtil.fromJson(request.data?.let { String(it, Charsets.UTF_8) }, ModuleUpdateBean::class.java)
                    ?.let { callback.onUpdate(it) }
            }
        })
        // The path is wrapped in a ValueBean, and the service's Int answer is returned as it
        // comes.
        return get<ValueBean<Int?>>(24677, 8, 15, ValueBean(updatePackagePath))?.value ?: -1
    }

    override fun set4GModuleSelfRecoveryEnable(recoveryEnable: Boolean): Boolean = flag(24677, 4, 4, ValueBean(recoveryEnable))

    override fun get4GModuleIsUpdate(): Boolean = flag(24677, 5, 15)

    override fun set4GModuleStatus(status: Int): Boolean = flag(24677, 4, 0, ValueBean(status))

    override fun get4GModuleStatus(): Int = number(24677, 5, 0)

    override fun is4GModuleUsable(): Boolean = flag(24677, 5, 5)

    override fun is4GModuleInit(): Boolean = flag(24677, 5, 6)

    /**
     * The AT command bean is sent as it is, with the 15 s timeout.
     */
    override fun sendATCommand(atInfo: AtCommandBean): String = text(24677, 4, 17, atInfo, AT_TIMEOUT_MS)

    /**
     * Parsed straight into Module4GBean, with no ValueBean wrapper; the result is null on failure.
     */
    override fun getModuleInfo(): Module4GBean? = get(24677, 5, 2)

    override fun getSimType(): Int = number(24677, 5, 11)

    override fun setSimType(type: Int): Boolean = flag(24677, 4, 11, ValueBean(type))

    override fun getSimExistStatus(): Boolean = flag(24677, 5, 8)

    /**
     * Unlike most calls here, this throws NovaNullException when the reply yields no config.
     */
    override fun getPingAddress(): PingConfigBean = get(24678, 5, 0) ?: throw NovaNullException("no ping address")

    override fun setPingAddress(pingConfig: PingConfigBean) {
        // The reply is read as Any and dropped, and an error reply becomes null, so this returns
        // the same way whether or not the service took the config.
        get<Any>(24678, 4, 0, pingConfig)
    }

    override fun getLastPingResult(): PingStateInfo = get(24678, 5, 2) ?: throw NovaNullException("no ping result")

    /**
     * Sends no bean and waits with the long ping timeout.
     */
    override fun pingConfigAddress(): Boolean = flag(24678, 5, 1, timeoutMs = PING_TIMEOUT_MS)

    /**
     * The gateway is sent as a ValueBean string, with a wait of up to PING_TIMEOUT_MS.
     */
    override fun ping(sidGateway: String): Boolean = flag(24678, 5, 3, ValueBean(sidGateway), PING_TIMEOUT_MS)

    override fun getSoftSimServiceStatus(): Int = number(24677, 5, 12)

    override fun setSoftSimServiceStatus(statue: Int): Boolean = flag(24677, 4, 12, ValueBean(statue))

    override fun sendDeviceKey(deviceKey: String): Boolean = flag(24677, 4, 18, ValueBean(deviceKey))
}
