/*
 * Holds the integer status codes for success and failure results.
 */
package nova.system.sdk.base.contract

object ResultCode {


    /**
     * 结果状态码-成功
     */
    const val SUCCESS = 1


    /**
     * 结果状态码-失败
     */
    const val FAILED = -1


}
