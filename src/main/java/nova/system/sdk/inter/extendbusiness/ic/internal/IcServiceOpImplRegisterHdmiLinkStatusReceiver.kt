/*
 * Adapts posts that carry HDMI link status into StatusBean values for the wrapped receiver. It
 * decodes the payload according to dataType and forwards the result, or logs an error when nothing
 * could be produced. The dispatcher is used only for its logger.
 */
package nova.system.sdk.inter.extendbusiness.ic.internal

import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.dispatcher.PostDispatcher
import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.extendbusiness.ic.bean.StatusBean

class IcServiceOpImplRegisterHdmiLinkStatusReceiver(
    private val dispatcher: PostDispatcher<Any>,
    private val receiver: IReceiver<StatusBean>
) : IReceiver<SystemPost> {

    override fun receive(request: SystemPost) {
        // dataType 0 means a UTF-8 JSON payload, and 1 takes data as the bean directly; any other
        // value yields null.
        val data = when (request.dataType) {
            0.toShort() -> {
                // JSON payload
                val json = request.data
                val bean = if (json != null) JsonUtil.fromJson(String(json, Charsets.UTF_8), StatusBean::class.java) else null
                if (bean == null) {
                    dispatcher.logger.error("getPostData: json parse failed")
                }
                bean
            }
            1.toShort() -> {
                request.data as StatusBean
            }
            else -> {
                null
            }
        }
        // A failed JSON parse is logged twice, once above and once below.
        if (data != null) {
            receiver.receive(data)
            return
        }
        dispatcher.logger.error("receive: parse data failed, class = ${StatusBean::class.java.simpleName}")
    }
}
