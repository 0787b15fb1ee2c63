package nova.system.sdk.base.post

import nova.system.sdk.base.NovaSystemBinderServer
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.protocol.bean.SystemPost

object PostMessenger {

    /**
     * 发送小消息
     * @param pid 进程id
     * @param infoType 消息类型 必传，用来处理不同消息
     * @param action 消息动作 必传，用来处理不同消息
     * @param subAction 子消息动作
     * @param data 消息数据
     */
    fun systemPost(
        pid: Int = -1,
        infoType: Short,
        action: Byte,
        subAction: Byte,
        data: Any?
    ) {
        // Byte arrays are sent as they are with data type 1. Any other value, null included, goes
        // through JsonUtil.toJsonString and the four-argument SystemPost form.
        val post: SystemPost = if (data is ByteArray) {
            SystemPost(infoType, action, subAction, 1, data)
        } else {
            SystemPost(infoType, action, subAction, JsonUtil.toJsonString(
                data
            ))
        }

        NovaSystemBinderServer.post(pid, post)
    }
}
