/*
 * BaseRequestDispatcher implements it; the key type C and the request type Q are left free.
 */
package nova.system.sdk.inter.core.dispatcher

/**
 * Routes a request to whatever is registered under key.
 */
interface IDispatcher<C, Q> {
    fun dispatch(key: C, request: Q)
}
