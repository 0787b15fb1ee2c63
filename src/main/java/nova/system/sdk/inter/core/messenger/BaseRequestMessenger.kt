/*
 * syncRequest and asyncRequest both queue a MessageContext, send, and leave the context queued
 * until response finds and removes it. Removal decides delivery: only a response whose remove
 * succeeds hands the reply on. A reply that comes after a synchronous timeout, or a second reply,
 * is therefore dropped with a warning. Subclasses decide how to send and which queued context a
 * reply belongs to.
 */
package nova.system.sdk.inter.core.messenger

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors

import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.thread.NamedThreadFactory

/**
 * Sends requests and pairs each reply with its request. A request is queued before it is sent,
 * since in-process the reply may come back inside sendRequest. Replies to asynchronous requests
 * are handed on by one thread named name, in the order they come.
 */
abstract class BaseRequestMessenger<Q, P>(name: String) {

    private val logger = LoggerManager.getRunningLogger("BaseRequestMessenger")

    private val responseExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory(name, ""))

    protected val requests = ConcurrentLinkedQueue<MessageContext<Q, P>>()

    abstract fun sendRequest(code: Int, request: Q)

    abstract fun findMessageContext(
        response: P,
        requests: ConcurrentLinkedQueue<MessageContext<Q, P>>
    ): MessageContext<Q, P>?

    /**
     * @return the reply, or null when none came within timeoutMs
     */
    fun syncRequest(code: Int, request: Q, timeoutMs: Long): P? {
        val context = MessageContext<Q, P>(request, null)
        requests.add(context)
        try {
            sendRequest(code, request)
            return context.await(timeoutMs)
        } finally {
            // The context is removed whether the reply came, the wait timed out or the send threw,
            // so a finished synchronous request never stays queued.
            requests.remove(context)
        }
    }

    fun asyncRequest(code: Int, request: Q, messenger: IResponseMessenger<P>) {
        val context = MessageContext(request, messenger)
        requests.add(context)
        try {
            sendRequest(code, request)
        } catch (e: Exception) {
            // On a failed send the context is taken back so no later reply can match it; the
            // exception still reaches the caller.
            requests.remove(context)
            throw e
        }
    }

    fun response(response: P) {
        val context = findMessageContext(response, requests)
        if (context == null || !requests.remove(context)) {
            logger.warn("response: no request waits for $response")
            return
        }
        val messenger = context.responseMessenger
        if (messenger == null) {
            // For a synchronous request, the caller waiting in syncRequest is woken with the reply
            // on this thread.
            context.complete(response)
        } else {
            responseExecutor.execute { messenger.response(response) }
        }
    }
}
