/*
 * BaseRequestMessenger calls response on its single reply thread, one reply at a time.
 */
package nova.system.sdk.inter.core.messenger

/**
 * Takes the reply to an asynchronous request.
 */
interface IResponseMessenger<T> {
    fun response(response: T)
}
