/*
 * The operator's APN by provider name, carried inside AdvancedBean.
 */
package nova.system.sdk.inter.framework.external.bean

data class APN(var providerName: String? = null)
