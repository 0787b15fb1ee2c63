/*
 * Immutable product and system build description; only modelId is non-nullable, so it must always
 * be given while every other field may be null.
 */
package nova.system.sdk.impl_5_1.module.core.handler.systeminfo.bean

data class ProductInfoBean(
    // 产品名称
    val productName: String?,

    // 模组ID
    val modelId: Int,

    // 厂商
    val manufacturer: String?,

    val board: String?,

    val hardware: String?,

    val device: String?,

    // 系统版本
    val osVersion: String?,

    // 发布日期
    val release: String?,

    // 区域
    val region: String?,

    val tags: String?,
)
