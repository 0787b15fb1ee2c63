/*
 * complete stores the reply before counting down, and await reads it only after the latch opens. A
 * woken caller therefore sees the stored reply. The latch opens once; a timed-out await returns
 * null even if complete runs afterwards.
 */
package nova.system.sdk.inter.core.messenger

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A request waiting for its reply: an asynchronous one has its responseMessenger, a synchronous
 * one (responseMessenger null) a caller waiting in await.
 */
class MessageContext<Q, P>(val request: Q, val responseMessenger: IResponseMessenger<P>?) {

    private val latch = CountDownLatch(1)

    @Volatile
    private var response: P? = null

    fun complete(response: P) {
        this.response = response
        latch.countDown()
    }

    /**
     * @return the reply, or null when none came within timeoutMs
     */
    fun await(timeoutMs: Long): P? = if (latch.await(timeoutMs, TimeUnit.MILLISECONDS)) response else null
}
