/*
 * Test helper that stands for one client app. Its constructor waits for module start-up, binds the
 * SDK service and registers a binder callback under a pid of its own. The callback fills three
 * queues, one per reply kind, which request and tp drain while running host work between polls,
 * keeping only the reply that matches what they sent. call, tpRead and tpWrite build the packets
 * and insist on a reply, while body and status read a reply's JSON body for assertions.
 */
package nova.system.sdk

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

import com.ralledor.androidsystemsdk.NovaSystemSdkServiceL
import nova.system.sdk.base.util.SystemThreadPoolExecutor
import nova.system.sdk.inter.core.INovaSystem
import nova.system.sdk.inter.core.INovaSystemCallback
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.protocol.bean.BasePacket
import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.core.protocol.bean.SystemResponse
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket

/**
 * A client app in a process of its own: binds NovaSystemSdkServiceL through the Context,
 * registers its callback and sends requests through the binder. Robolectric is the host, with its
 * part in HostShadows and HostServices; here it gives each client its own calling pid.
 */
class BoundClient(private val app: Application) {

    companion object {
        /**
         * Shared by all clients in the run, so pids never repeat; the first client gets 4001.
         */
        private val nextPid = AtomicInteger(4000)

        /**
         * Waits until the modules have started: the pool that loads them is idle. A test that
         * ends before would leave module starts running into the next test's setup.
         */
        fun awaitModulesStarted() {
            val pool = SystemThreadPoolExecutor.getInstance()
            // After 20 s the wait simply ends, whether or not the pool is still busy.
            val deadline = System.currentTimeMillis() + 20000
            // Both checks are needed: a queued task has not started yet, so activeCount alone
            // could read 0 between tasks.
            while ((pool.activeCount > 0 || pool.queue.isNotEmpty()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
            }
        }
    }

    val pid = nextPid.incrementAndGet()

    /**
     * Filled on the binder thread and drained by request; LinkedBlockingQueue lets the two threads
     * share it.
     */
    val responses = LinkedBlockingQueue<SystemResponse>()

    val posts = LinkedBlockingQueue<SystemPost>()

    val tpResponses = LinkedBlockingQueue<TPResponsePacket>()

    val system: INovaSystem

    private val callback = object : INovaSystemCallback.Stub() {
        override fun asyncResponse(response: ByteArray?) {
            // A null array is dropped rather than parsed.
            response?.let { responses.add(SystemResponse(it)) }
        }

        override fun post(post: ByteArray?) {
            post?.let { posts.add(SystemPost(it)) }
        }

        override fun asyncThreeGenerationResponse(response: ByteArray?) {
            response?.let { tpResponses.add(TPResponsePacket(it)) }
        }
    }

    init {
        awaitModulesStarted()
        HostServices.register(app)
        val intent = Intent(app, NovaSystemSdkServiceL::class.java)
        var bound: IBinder? = null
        app.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                bound = binder
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }, Context.BIND_AUTO_CREATE)
        // bindService connects only when the main looper runs, so idling it delivers
        // onServiceConnected before bound is read.
        shadowOf(Looper.getMainLooper()).idle()
        system = INovaSystem.Stub.asInterface(bound)
        // ShadowBinder makes Binder.getCallingPid return pid, so registerCallback is seen as
        // coming from this client.
        ShadowBinder.setCallingPid(pid)
        try {
            system.registerCallback(callback)
        } finally {
            // Resetting in finally means a failed registration does not leave the fake pid on this
            // thread for later calls.
            ShadowBinder.reset()
        }
    }

    /**
     * Sends a request to a module and waits for its reply, doing hostWork while it waits; null
     * when no reply came in time.
     */
    fun request(module: Int, request: SystemRequest, timeoutMs: Long = 15000, hostWork: () -> Unit = { HostServices.tick(app) }): SystemResponse? {
        // Here the pid travels as an argument, because the calling pid was reset after
        // registration.
        system.asyncRequest(pid, module, request.makePacket())
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            // hostWork runs before every 50 ms poll, so host services can answer while the reply
            // is awaited.
            hostWork()
            val response = responses.poll(50, TimeUnit.MILLISECONDS)
            // Replies to other sequences are taken off the queue and lost. A null from an empty
            // poll never matches a real sequence.
            if (response?.sequence == request.sequence) {
                return response
            }
        }
        return null
    }

    /**
     * json is passed as it is, with no serialization.
     */
    fun request(module: Int, what: Int, action: Int, type: Int, json: String? = null): SystemResponse? =
        request(module, SystemRequest(what.toShort(), action.toByte(), type.toByte(), json))

    /**
     * Sends a TP (three-generation) request and waits for its reply, the one with its labels and
     * register address; null when none came in time.
     */
    fun tp(request: TPRequestPacket, timeoutMs: Long = 15000): TPResponsePacket? {
        system.asyncThreeGenerationRequest(pid, request.requestData)
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            HostServices.tick(app)
            val response = tpResponses.poll(50, TimeUnit.MILLISECONDS)
            // A reply counts as ours when both its labels and its register address match, e.g. a
            // read of 0x02000020 waits for that address.
            if (response?.labels == request.labels && response?.regAddress == request.regAddress) {
                return response
            }
        }
        return null
    }

    /**
     * Operation 0 is a read with no data; !! throws when no reply comes within the default 15 s.
     */
    fun tpRead(device: Int, port: Int, board: Int, address: Int, length: Int): TPResponsePacket =
        tp(TPRequestPacket(device.toByte(), port.toByte(), board.toShort(), 0, address, length, null))!!

    /**
     * Operation 1 is a write, with the length taken from data.size.
     */
    fun tpWrite(device: Int, port: Int, board: Int, address: Int, data: ByteArray): TPResponsePacket =
        tp(TPRequestPacket(device.toByte(), port.toByte(), board.toShort(), 1, address, data.size, data))!!

    /**
     * Sends bean as the JSON body and returns the reply, which must come.
     */
    fun call(module: Int, what: Int, action: Int, type: Int, bean: Any? = null, hostWork: () -> Unit = { HostServices.tick(app) }): SystemResponse =
        request(module, SystemRequest(what.toShort(), action.toByte(), type.toByte(), JsonUtil.toJsonString(bean)),
            hostWork = hostWork)!!
}

/**
 * The reply's JSON body as T.
 */
inline fun <reified T> BasePacket.body(): T = Gson().fromJson(String(data), object : TypeToken<T>() {}.type)

/**
 * The reply's status and, for an error, its text: "0" or "2 data is null".
 */
fun SystemResponse.status(): String =
    if (param.toInt() == 0) "0" else "$param ${data?.let { body<ErrorDescriptionBean>().errorDiscription }}"
