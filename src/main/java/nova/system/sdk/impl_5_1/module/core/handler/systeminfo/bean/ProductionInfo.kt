/*
 * Pairs the product description with its configuration; either part may be null.
 */
package nova.system.sdk.impl_5_1.module.core.handler.systeminfo.bean

data class ProductionInfo(
    val productInfo: ProductInfoBean?,
    val config: ProductConfig?,
)
