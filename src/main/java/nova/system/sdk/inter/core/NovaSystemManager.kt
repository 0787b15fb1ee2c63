/*
 * A process-wide singleton. Its connection and post dispatcher exist from the first use of the
 * object, and its settings start as a default ParamBuilder.
 */
package nova.system.sdk.inter.core

import nova.system.sdk.inter.core.connection.NovaSystemConnection
import nova.system.sdk.inter.core.dispatcher.PostDispatcher

/**
 * Entry of the client SDK: its settings, its connection to the service, and the dispatcher of the
 * service's posts.
 */
object NovaSystemManager {

    var builder: ParamBuilder = ParamBuilder()
        private set

    val connection = NovaSystemConnection()

    val postDispatcher = PostDispatcher<Any>()

    /**
     * Returns the manager so setup calls can be chained; this is the only way to replace builder
     * from outside.
     */
    fun setBuilder(builder: ParamBuilder): NovaSystemManager {
        this.builder = builder
        return this
    }

    /**
     * Connects to the service. The caller has already registered the SDK's callback with it.
     */
    fun initCore(system: INovaSystem) {
        connection.connect(system)
    }
}
