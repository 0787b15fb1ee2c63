/*
 * Acts as the single binder endpoint that clients call. Incoming byte-array requests are wrapped
 * with the caller-supplied pid into a RequestContext and handed to ModuleDispatcher. Results come
 * back through asyncResponse or asyncThreeGenerationResponse, which look up the client's callback
 * by that pid. Clients must call registerCallback first, or responses and posts meant for them are
 * dropped. The pid-to-callback map is shared between binder threads and the death handler.
 */
package nova.system.sdk.base

import android.os.Binder
import java.util.concurrent.ConcurrentHashMap

import nova.system.sdk.base.module.ModuleDispatcher
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.inter.core.INovaSystem
import nova.system.sdk.inter.core.INovaSystemCallback
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket

object NovaSystemBinderServer : INovaSystem.Stub() {

    private val logger = LoggerManager.getRunningLogger("NovaSystemBinderServer")
    /**
     * Keyed by the calling process id, with one callback per process, removed when that process's
     * binder dies.
     */
    private val clients = ConcurrentHashMap<Int, INovaSystemCallback>()

    override fun moduleConfig(moduleConfigs: String?) {
    }

    override fun registerCallback(callback: INovaSystemCallback?) {
        // The lock makes the check and the insert a single step, so two concurrent registrations
        // from one pid cannot both link death handlers.
        synchronized(clients) {
            if (callback != null) {
                val pid = Binder.getCallingPid()
                // A repeat registration from the same pid keeps the first callback and ignores the
                // new one.
                if (!clients.containsKey(pid)) {
                    clients[pid] = callback
                    logger.info("registerCallback: process $pid register, size = ${clients.size}")
                    callback.asBinder().linkToDeath({
                        clients.remove(pid)
                        logger.error("linkToDeath: process $pid is dead, clients.size = ${clients.size}")
                    }, 0)
                } else {
                    logger.info("process $pid is already register")
                }
            } else {
                logger.error("registerCallback: callback is null")
            }
        }
    }

    override fun asyncRequest(pid: Int, moduleCode: Int, request: ByteArray?) {
        request?.let {
            val systemRequest = SystemRequest(it)
            // The pid comes from the caller's argument, not Binder.getCallingPid, so the reply
            // goes to whichever pid the client passed.
            val requestContext = RequestContext(pid, systemRequest)
            ModuleDispatcher.dispatch(moduleCode, requestContext, true)
            return
        }
        logger.info("asyncRequest: request  is null")
    }

    override fun asyncThreeGenerationRequest(pid: Int, request: ByteArray?) {
        request?.let {
            val requestContext = RequestContext(pid, TPRequestPacket(it))
            ModuleDispatcher.dispatchThreeGenerationRequest(requestContext)
            return
        }
        logger.info("asyncThreeGenerationRequest: request is null")
    }

    fun asyncResponse(context: RequestContext<SystemRequest>) {
        clients[context.pid]?.asyncResponse(context.response)
            ?: logger.error("asyncResponse: not find the callback of process ${context.pid}")
    }

    fun post(pid: Int = -1, post: SystemPost) {
        // A pid of -1, the default, broadcasts to every registered client. Any other pid reaches
        // only that client and does nothing if it never registered. makePacket runs once per
        // client.
        if (pid != -1) {
            clients[pid]?.post(post.makePacket())
        } else {
            logger.debug("post: ${JsonUtil.toJsonString(post)}")
            clients.values.forEach {
                it.post(post.makePacket())
            }
        }
    }

    fun asyncThreeGenerationResponse(context: RequestContext<TPRequestPacket>) {
        // Unlike asyncResponse, a missing client here is dropped without logging.
        clients[context.pid]?.asyncThreeGenerationResponse(context.response)
    }

}
