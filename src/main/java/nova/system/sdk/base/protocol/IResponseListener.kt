package nova.system.sdk.base.protocol

/**
 * 响应回调
 */
interface IResponseListener<Q> {
    /**
     * 响应ok无回复数据
     */
    fun responseOk(data: Any? = null)

    /**
     * 响应错误
     */
    fun responseError(errorCode: Short, errorMsg: String)

    /**
     * 携带回复数据
     *
     * @param statusCode 状态
     * @param data 回复的数据内容
     */
    fun response(statusCode: Short, data: Any?)

    /**
     * The request being answered. SystemRequestHandler's listener always returns the incoming
     * request and ignores assignments.
     */
    var value: Q
}
