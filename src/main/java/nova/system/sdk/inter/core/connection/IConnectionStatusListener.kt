/*
 * NovaSystemConnection calls connected after each connect, and disconnect when the service's
 * binder dies.
 */
package nova.system.sdk.inter.core.connection

/**
 * Told when the client is connected to the service and when that connection is lost.
 */
interface IConnectionStatusListener {
    fun disconnect()

    fun connected()
}
