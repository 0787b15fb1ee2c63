/*
 * T is the decoded reply type. response accepts null, and error carries a short code.
 */
package nova.system.sdk.inter.core

/**
 * A client's answer to one request: the decoded reply, or the error code and text.
 */
interface IResponseCallback<T> {
    fun response(response: T?)

    fun error(errorCode: Short, errorMsg: String)
}
