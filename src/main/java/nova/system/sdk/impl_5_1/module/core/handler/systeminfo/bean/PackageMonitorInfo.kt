/*
 * Holds one package-monitoring entry; all fields are mutable and default to null, allowing empty
 * construction.
 */
package nova.system.sdk.impl_5_1.module.core.handler.systeminfo.bean

data class PackageMonitorInfo(
    var packageName: String? = null,
    var action: String? = null,
    var startUp: Int? = null,
    var packageType: Int? = null,
    var monitor: Int? = null,
    var tag: String? = null
)
