/*
 * Receives the service's callbacks and routes their raw bytes. Each payload is wrapped in its
 * packet type and handed to the matching request messenger or to the post dispatcher. Null
 * payloads are dropped without notice.
 */
package nova.system.sdk.inter.core

import nova.system.sdk.inter.core.messenger.RequestMessengerManager
import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.core.protocol.bean.SystemResponse
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket

/**
 * What the service sends the client SDK: replies go to the messenger that sent the request, posts
 * to the post dispatcher.
 */
class NovaSystemCallbackImpl : INovaSystemCallback.Stub() {

    override fun asyncResponse(response: ByteArray?) {
        response?.let { RequestMessengerManager.getSystemRequestMessenger().response(SystemResponse(it)) }
    }

    override fun post(post: ByteArray?) {
        post?.let {
            val systemPost = SystemPost(it)
            // Routed by the post's own command, so receivers registered for that command get the
            // decoded post.
            NovaSystemManager.postDispatcher.dispatch(systemPost.command, systemPost)
        }
    }

    /**
     * Third-generation replies become TP packets for their own messenger, kept apart from system
     * replies.
     */
    override fun asyncThreeGenerationResponse(response: ByteArray?) {
        response?.let { RequestMessengerManager.getThreeGenerationRequestMessenger().response(TPResponsePacket(it)) }
    }
}
