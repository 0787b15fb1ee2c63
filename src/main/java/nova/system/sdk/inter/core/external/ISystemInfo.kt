/*
 * Each member is a read with no parameters. Only systemInfo and portInfo are declared nullable;
 * every other member returns a non-null String, Int or Boolean, so callers of those need no null
 * check. CoreManager.getSystemInfo hands out one shared instance.
 */
package nova.system.sdk.inter.core.external

import nova.system.sdk.inter.core.bean.PortConfigInfo
import nova.system.sdk.inter.core.bean.SystemInfoBean

/**
 * The device's identity and factory settings, as the core module reads them.
 */
interface ISystemInfo {
    fun systemInfo(): SystemInfoBean?
    fun sn(): String
    fun modelId(): Int
    fun portInfo(): List<PortConfigInfo>?
    fun aliasName(): String
    fun wifiMac(): String
    fun lanMac(): String
    fun apPowerMode(): String
    fun productModel(): String
    fun productionTime(): String
    fun isSupportVideoSwitch(): Boolean
    fun defaultLoginName(): String
    fun defaultLoginPassword(): String
    fun defaultApSsidPrefix(): String
    fun defaultApSsidSuffix(): String
    fun defaultApPassword(): String
    fun pcbVersion(): String
    fun bomInfo(): String
    fun isSupportRelay(): Boolean
    fun displayDevice(): String
    fun isSupportCustomResolution(): Boolean
    fun platform(): String
}
