/*
 * Gives out one ISystemInfo for the process, created on the first getSystemInfo call.
 */
package nova.system.sdk.inter.core.external

import nova.system.sdk.inter.core.Internal.SystemInfoImpl

/**
 * Client of the core module (7936).
 */
object CoreManager {

    private val systemInfoImpl: ISystemInfo by lazy { SystemInfoImpl() }

    fun getSystemInfo(): ISystemInfo = systemInfoImpl
}
