/*
 * Immutable product configuration; every field except the Int videoSwitch is nullable, and the
 * port and package-monitor lists may themselves be null.
 */
package nova.system.sdk.impl_5_1.module.core.handler.systeminfo.bean

import nova.system.sdk.inter.core.bean.PortConfigInfo

data class ProductConfig(
    // 热点信息
    val apSSIDPrefix: String?,
    val apPassword: String?,
    // 安全账号信息
    val userName: String?,
    val password: String?,

    // 推流开关
    val videoSwitch: Int,

    // 监控分辨率
    val displayDevice: String?,


    val portConfig: List<PortConfigInfo>?,

    val packageMonitor: List<PackageMonitorInfo>?
)
