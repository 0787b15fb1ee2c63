/*
 * A width and height pair for JSON, each 0 when not given.
 */
package nova.system.sdk.inter.vndk.external.bean

data class CustomResolutionBean(var width: Int = 0, var height: Int = 0)
