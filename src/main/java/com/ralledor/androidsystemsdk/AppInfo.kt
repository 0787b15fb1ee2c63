/*
 * Holds an installed package's version name and code, defaulting to empty and zero.
 */
package com.ralledor.androidsystemsdk

data class AppInfo(
    var versionName: String = "",
    var versionCode: Int = 0
)
