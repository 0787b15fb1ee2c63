/*
 * Builds the WPA-PSK hotspot configuration from the first available of three sources. These are a
 * stored SSID, a stored user prefix plus the default suffix, or the default prefix plus the
 * serial's last eight characters. The last source also uses the default password and a channel
 * from storage or the live AP configuration. The chosen values are written back to storage, so
 * later calls take the stored-SSID branch.
 */
package nova.system.sdk.impl_5_1.module.framework

import android.content.Context
import android.net.router.RouterManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.text.TextUtils

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.impl_5_1.contract.ParamConfigManager
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.external.CoreManager

object APManagerL {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("APManager")

    /**
     * 获得当前系统ap的配置信息
     */
    @Throws(NovaNullException::class)
    fun getCureenAPInfo(): WifiConfiguration {
        val ssid = DbHelper.getString("ap_SSID", null)
        val userPrefix = DbHelper.getString("ap_prefix", null)
        val defaultPrefix = CoreManager.getSystemInfo().defaultApSsidPrefix()
        val sufix = CoreManager.getSystemInfo().defaultApSsidSuffix()
        var preSharedKey: String?
        var channelId = 6
        logger.info("getCureenAPInfo ssid = $ssid ;defaultPrefix = $defaultPrefix ; sufix = $sufix ;userPrefix = $userPrefix")
        val context = NovaSystemSdkBaseApplication.getContext().applicationContext
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The cast uses as?, so a missing router service leaves routerManager null and its channel
        // lookup yields 0.
        val routerManager = context.applicationContext.getSystemService("router") as? RouterManager

        //看db里面是否存在有数值
        var apSSID: String? = ""
        // A stored SSID wins outright, and the stored password and channel (default 6) go with it.
        if (!TextUtils.isEmpty(ssid)) {
            apSSID = ssid
            preSharedKey = DbHelper.getString("ap_pswd", null)
            channelId = DbHelper.getInt("ap_Channel_id", 6)
        } else {
            // For example, prefix AP_ with suffix 01 gives AP_01; the password and channel still
            // come from storage.
            if (!TextUtils.isEmpty(userPrefix)) {
                apSSID = userPrefix + sufix
                preSharedKey = DbHelper.getString("ap_pswd", null)
                channelId = DbHelper.getInt("ap_Channel_id", 6)
            } else {
                val sn = CoreManager.getSystemInfo().sn()
                val lastIndex = 8
                // For a serial ending in 12345678, the SSID is the default prefix followed by
                // 12345678.
                val lastSn = sn.substring(sn.length - lastIndex)
                apSSID = defaultPrefix + lastSn
                preSharedKey = CoreManager.getSystemInfo().defaultApPassword()
                // A stored channel of 0 or less falls back to the AP configuration's
                // channel. If that is also 0 or less, channelId keeps its default of 6.
                var channelIdTmp = DbHelper.getInt("os_wifi_ap_channelid", 6)
                if (channelIdTmp <= 0) {
                    // When Wi-Fi AP switching is supported, the fallback channel comes from
                    // WifiManager's AP configuration; otherwise it comes from the router service.
                    if (ParamConfigManager.isSupportWifiApSwitch()) {
                        channelIdTmp = wifiManager.wifiApConfiguration?.apChannel ?: 0
                    } else {
                        channelIdTmp = routerManager?.wifiApConfiguration?.apChannel ?: 0
                    }
                } else {
                    logger.info("manager get channelId = $channelIdTmp")
                }

                if (channelIdTmp > 0) {
                    logger.info("db get channelId = $channelIdTmp")
                    channelId = channelIdTmp
                }
            }
        }
        // Persisting the derived values makes them the stored SSID, password and channel, with
        // null saved as an empty string.
        DbHelper.saveString("ap_SSID", apSSID ?: "")
        DbHelper.saveString("ap_pswd", preSharedKey ?: "")
        DbHelper.saveInt("ap_Channel_id", channelId)

        val myWifiConfig = WifiConfiguration()
        myWifiConfig.SSID = apSSID
        myWifiConfig.preSharedKey = preSharedKey
        // 5.1's vendor field routerChannel is apChannel in API 35
        myWifiConfig.apChannel = channelId

        //WPA_PSK
        myWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        return myWifiConfig
    }


}
