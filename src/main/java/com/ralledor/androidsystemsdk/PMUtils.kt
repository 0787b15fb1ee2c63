/*
 * Looks up an installed package's version through the shared application context and returns it as
 * an AppInfo.
 */
package com.ralledor.androidsystemsdk

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

object PMUtils {

    private val logger = LoggerManager.getRunningLogger("PMUtils")

    /**
     * Returns null, after logging, when the package is absent or any exception is thrown. A null
     * version name becomes an empty string.
     */
    fun getInstalledAppInfo(packageName: String): AppInfo? {
        try {
            val packageManager = NovaSystemSdkBaseApplication.context.packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageInfo?.let {
                val versionName = packageInfo.versionName
                val versionCode = packageInfo.versionCode
                return AppInfo(versionName ?: "", versionCode)
            }
        } catch (e: Exception) {
            logger.error("getInstalledAppInfo", e)
        }
        return null
    }

}
