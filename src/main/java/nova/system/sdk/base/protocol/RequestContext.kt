package nova.system.sdk.base.protocol

/**
 * 支持去Data或者全
 */
class RequestContext<Q>(
    /**
     * 客户端进程id
     */
    var pid: Int,
    /**
     * 请求
     */
    var request: Q
) {
    /**
     * 缓存的响应
     */
    var response: ByteArray? = null
}
