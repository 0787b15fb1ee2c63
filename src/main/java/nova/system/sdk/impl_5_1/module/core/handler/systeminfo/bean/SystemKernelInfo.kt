/*
 * Immutable device identity and customization data; no field is nullable, so construction needs
 * every value.
 */
package nova.system.sdk.impl_5_1.module.core.handler.systeminfo.bean

data class SystemKernelInfo(
    val sn: String,
    val modelId: Int,
    val apSSidSuffix: String,
    val secretKey: String,
    val productionTime: String,
    val mac: String,
    val isEnableCustom: Boolean,
    val customModelId: Int,
    val customProductModel: String
)
