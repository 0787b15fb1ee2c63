/*
 * Turns posts that carry input video information into InputVideoInfoBean values for the wrapped
 * receiver, choosing the decoding by the post's dataType. When no bean results, the receiver is
 * not called and an error naming the bean class is logged through the dispatcher's logger.
 */
package nova.system.sdk.inter.extendbusiness.ic.internal

import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.dispatcher.PostDispatcher
import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.extendbusiness.ic.bean.InputVideoInfoBean

class IcServiceOpImplRegisterInputVideoReceiver(
    private val dispatcher: PostDispatcher<Any>,
    private val receiver: IReceiver<InputVideoInfoBean>
) : IReceiver<SystemPost> {

    override fun receive(request: SystemPost) {
        val data = when (request.dataType) {
            0.toShort() -> {
                // JSON payload
                val json = request.data
                // A null payload skips parsing and is then handled like a failed parse.
                val bean = if (json != null) JsonUtil.fromJson(String(json, Charsets.UTF_8), InputVideoInfoBean::class.java) else null
                if (bean == null) {
                    dispatcher.logger.error("getPostData: json parse failed")
                }
                bean
            }
            1.toShort() -> {
                request.data as InputVideoInfoBean
            }
            else -> {
                null
            }
        }
        // Only a non-null bean reaches receiver.receive; the early return keeps the failure log
        // below for the null case.
        if (data != null) {
            receiver.receive(data)
            return
        }
        dispatcher.logger.error("receive: parse data failed, class = ${InputVideoInfoBean::class.java.simpleName}")
    }
}
