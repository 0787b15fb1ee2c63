/*
 * Generic over the request type Q, with one call per routed request.
 */
package nova.system.sdk.inter.core

/**
 * Takes a request (or a post) that a dispatcher routed to it.
 */
interface IReceiver<Q> {
    fun receive(request: Q)
}
