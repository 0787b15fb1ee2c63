/*
 * Converts posts that carry port link status into StatusBean values for the wrapped receiver. It
 * decodes them the same way as the HDMI link status adapter, keyed on dataType, and logs through
 * the dispatcher when decoding yields nothing.
 */
package nova.system.sdk.inter.extendbusiness.ic.internal

import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.dispatcher.PostDispatcher
import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.extendbusiness.ic.bean.StatusBean

class IcServiceOpImplRegisterPortLinkStatusReceiver(
  private val dispatcher: PostDispatcher<Any>,
  private val receiver: IReceiver<StatusBean>
) : IReceiver<SystemPost> {

  override fun receive(request: SystemPost) {
    // Values of dataType other than 0 and 1 produce null and end in the error log below.
    val data = when(request.dataType){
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
    if(data != null) {
      receiver.receive(data)
      return
    }
    dispatcher.logger.error("receive: parse data failed, class = ${StatusBean::class.java.simpleName}")
  }

}
