/*
 * Subclasses supply how a request reaches its receiver (dispatchRequest) and how an answer goes
 * back (response); the base holds the receiver map and the gate. The latch counts down once, so
 * after the first injectFinish every dispatch passes without waiting. Later inject calls still
 * take effect for the requests that follow them. No result returns to the caller of dispatch;
 * answers leave only through response.
 */
package nova.system.sdk.inter.core.dispatcher

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.thread.AbstractNamedRunnable
import nova.system.sdk.inter.core.basecomponent.thread.CoreThreadPoolExecutor

/**
 * Holds receivers by key and routes each request to its receiver. Receivers are injected first;
 * injectFinish opens the dispatcher, and a request that comes before waits for it (at most
 * INJECT_WAIT_SECONDS). A request whose key has no receiver, or whose dispatch throws, is answered
 * with an error through response, so it never goes unanswered.
 */
abstract class BaseRequestDispatcher<C : Any, R, Q> : IDispatcher<C, Q> {

    companion object {
        /** Status of the reply to a request that no receiver holds. */
        const val NOT_SUPPORT: Short = 4
        /**
         * Once this wait runs out, a dispatch goes on with whatever receivers are in place, after
         * logging a warning.
         */
        const val INJECT_WAIT_SECONDS = 10L
    }

    private val logger = LoggerManager.getRunningLogger("BaseRequestDispatcher")

    /**
     * This is a concurrent map because inject may run on one thread while dispatch runs on a pool
     * thread.
     */
    private val receivers = ConcurrentHashMap<C, R>()

    private val injectFinished = CountDownLatch(1)

    /**
     * A second receiver under the same key replaces the first.
     */
    fun inject(key: C, receiver: R) {
        receivers.put(key, receiver)?.let { logger.warn("inject: receiver of $key is replaced") }
    }

    fun injectFinish() {
        injectFinished.countDown()
    }

    override fun dispatch(key: C, request: Q) {
        // This blocks the calling thread, for up to 10 s, only until injectFinish has run once.
        if (!injectFinished.await(INJECT_WAIT_SECONDS, TimeUnit.SECONDS)) {
            logger.warn("dispatch: receivers are not all injected yet")
        }
        val receiver = receivers[key]
        if (receiver == null) {
            logger.error("dispatch: no receiver for ${keyText(key)}")
            response(request, NOT_SUPPORT, ErrorDescriptionBean("not support ${keyText(key)}"))
            return
        }
        try {
            dispatchRequest(request, receiver)
        } catch (e: Exception) {
            logger.error("dispatch: ${keyText(key)} failed", e)
            // A receiver that throws is answered with status 1 and the exception's text.
            response(request, 1, ErrorDescriptionBean(e.toString()))
        }
    }

    /**
     * Int keys print in hex; for example, key 131331 prints as 20103.
     */
    private fun keyText(key: C) = if (key is Int) key.toString(16) else key.toString()

    /**
     * With async the request is routed on the core pool, off the caller's thread, so a receiver
     * may itself wait for another request.
     */
    fun dispatch(key: C, request: Q, async: Boolean) {
        if (!async) {
            dispatch(key, request)
            return
        }
        // The pool thread runs the same blocking dispatch, so both the wait for injectFinish and
        // the receiver's work happen there.
        CoreThreadPoolExecutor.getInstance().executeWithName(object : AbstractNamedRunnable("dispatch") {
            override fun execute() {
                dispatch(key, request)
            }
        })
    }

    /**
     * Exceptions it throws are caught by dispatch and turned into a status 1 response.
     */
    abstract fun dispatchRequest(request: Q, receiver: R)

    /**
     * This is called only for failures here: NOT_SUPPORT when no receiver holds the key, or 1 when
     * the receiver throws. In both cases data is an ErrorDescriptionBean.
     */
    abstract fun response(request: Q, statusCode: Short, data: Any?)
}
