/*
 * connect stores the service handle, links to the binder's death and then tells every listener it
 * is connected. On death the handle is cleared before each listener hears disconnect. The field is
 * volatile because the death callback may clear it on another thread while requests read it. Both
 * request methods read the handle once, and when it is null they log an error instead of sending.
 */
package nova.system.sdk.inter.core.connection

import java.util.concurrent.ConcurrentHashMap

import nova.system.sdk.inter.core.INovaSystem
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

/**
 * The client's connection to the service's INovaSystem. Requests sent while it is not connected
 * are dropped (a synchronous caller then times out). Listeners are kept by key, one a key.
 */
class NovaSystemConnection {

    private val logger = LoggerManager.getRunningLogger("NovaSystemConnection")

    /**
     * Only the listeners present at that moment are told. One added after connect hears nothing
     * until the next connect or death.
     */
    private val listeners = ConcurrentHashMap<String, IConnectionStatusListener>()

    @Volatile
    private var system: INovaSystem? = null

    fun connect(system: INovaSystem) {
        this.system = system
        system.asBinder().linkToDeath({
            this.system = null
            listeners.values.forEach { it.disconnect() }
        }, 0)
        listeners.values.forEach { it.connected() }
    }

    fun addConnectStatusListener(key: String, listener: IConnectionStatusListener) {
        listeners[key] = listener
    }

    fun asyncRequest(pid: Int, moduleCode: Int, request: ByteArray?) {
        system?.asyncRequest(pid, moduleCode, request) ?: logger.error("asyncRequest: not connected")
    }

    fun asyncThreeGenerationRequest(pid: Int, request: ByteArray?) {
        system?.asyncThreeGenerationRequest(pid, request) ?: logger.error("asyncThreeGenerationRequest: not connected")
    }
}
