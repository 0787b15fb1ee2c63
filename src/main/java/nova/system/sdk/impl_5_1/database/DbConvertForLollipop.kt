/*
 * Migrates settings from sysSetting shared preferences and a package monitor content provider into
 * the SDK's DbHelper store, once per device. convert() checks a bit in DbContractL and runs the
 * preference migrations, then the package table copy, and only then sets the bit, so later calls
 * just log. Each preference step reads the old value, falling back to a default where one is
 * passed. It writes the value under the SDK key, then reads it back and logs it so the stored
 * result can be checked.
 */
package nova.system.sdk.impl_5_1.database

import android.content.Context

import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.impl_5_1.module.core.handler.systeminfo.bean.PackageMonitorInfo
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.extendbusiness.network.bean.PingConfigBean
import nova.system.sdk.inter.framework.external.bean.APNInfoBean

/**
 * 将 sysSetting 的旧配置数据迁移到 SDK 数据库
 */
class DbConvertForLollipop(val context: Context) {

    private val logger = LoggerManager.getRunningLogger("DbConvertForLollipop")
    /**
     * Queried only by convertPackageMonitorTableData, to find apps that should start after reboot.
     */
    private val pkgMonitorProvider = PackageMonitorProvider(context)   // package monitor 数据获取

    /**
     * Lazy, so the preference wrapper is built only when a migration actually reads from it.
     */
    private val sysSettingSp: SysSettingSharedPreference by lazy {
        SysSettingSharedPreference(context)
    }

    /**
     * Constants prefixed SYSSETTING are keys read from the old preferences, the others are keys
     * written to DbHelper; channel 6 is the fallback when no channel was saved.
     */
    companion object {
        // ap 设置相关信息
        const val AP_DEF_CHANNLE = 6

        // sharedPreference to db
        const val SYSSETTING_DB_AP_ENABLED = "wifiApEnabled"
        const val SWITCH_AP = 0
        const val SWITCH_STATION = 1
        const val DB_WIFI_AP_SWITCH = "wifiApSwitchState"

        const val WIFI_AP_PREFIX = "ap_prefix"
        const val WIFI_AP_PSWD = "ap_pswd"
        const val WIFI_AP_CHANNELID = "ap_Channel_id"
        const val AP_OS_CHANNEL_ID = "os_wifi_ap_channelid"
        const val AP_STATUS = "ap_status"
        const val KEY_AP_WALL = "ap_Insulation_status"
        const val WIFI_AP_SSID = "ap_SSID"

        // sysSetting db
        const val SYSSETTING_USER_WIFI_AP_PREFIX = "userWifiApPrefix"
        const val SYSSETTING_KEY_USER_WIFI_AP_PSWD = "userWifiApPswd"
        const val SYSSETTING_KEY_USER_WIFI_AP_CHANNELID = "userWifiApChannelId"
        const val SYSSETTING_KEY_AP_OS_CHANNEL_ID = "osWifiApChannelId"


        // ping config
        const val SYSSETTING_DB_NET_CHECK = "network_check_config"
        const val PING_ADDRESS = "pingAddress"
        const val PING_LAST_RESULT = "pingLastResult"

        // aplication restart
        const val REBOOT_START_APP = "rebootStartApp"
        const val ALIVE_APP = "aliveApp"
        const val PACKAGE_NAME_SCREEN = "nova.priv.terminal.screen"
        const val PACKAGE_NAME_TRACE = "nova.priv.terminal.trace"

        // APN
        const val SYSSETTING_USER_DEFINED_APN = "userDefinedAPN"
        const val USER_DEFINED_APN = "userDefinedAPN"

        //ap 过墙
        const val SYSSETTING_KEY_AP_WALL = "apWallStatus"
    }

    /**
     * 首次转移
     */
    fun convert() {
        // The bit is set only after both steps return; if either throws, the bit stays clear and
        // the whole migration runs again on the next call, rewriting keys already copied.
        if (DbContractL.isNeedConvert(DbContractL.Index.SYS_SETTING_TO_SDK_2_0)) {
            convertSysSetSpTableData()     // sysSetting 配置信息
            convertPackageMonitorTableData() // package monitor 配置信息
            DbContractL.setConvertFlag(DbContractL.Index.SYS_SETTING_TO_SDK_2_0)
        } else {
            logger.debug("convert: not need")
        }
    }

    /**
     * SharedPreference的数据迁移
     */
    private fun convertSysSetSpTableData() {
        // Each step reads its own old keys and writes distinct SDK keys, so none depends on
        // another's output.
        convertAPStatusSharedPre()      // ap 开关机
        convertAPWallSharedPre()        // ap 过墙
        convertAPSharedPre()            // ap prefix
        convertAPNSharedPre()           // APN 信息
        convertPingSharedPre()          // 检查网络 ping 功能
    }

    /**
     * @Description: ap 信息
     */
    private fun convertAPSharedPre() {
        val userWifiApPrefix: String? =
                sysSettingSp.getString(SYSSETTING_USER_WIFI_AP_PREFIX)
        val userWifiApPswd: String? =
                sysSettingSp.getString(SYSSETTING_KEY_USER_WIFI_AP_PSWD)
        // A missing channel key already comes back as 6 through the default argument; the elvis on
        // save covers only a null result.
        val userWifiApChannelId: Int? =
                sysSettingSp.getInt(SYSSETTING_KEY_USER_WIFI_AP_CHANNELID, AP_DEF_CHANNLE)
        val osWifiApChannelId: Int? =
                sysSettingSp.getInt(SYSSETTING_KEY_AP_OS_CHANNEL_ID, AP_DEF_CHANNLE)

        // A missing prefix or password is stored as an empty string rather than left unset.
        DbHelper.saveString(WIFI_AP_PREFIX, userWifiApPrefix ?: "")
        DbHelper.saveString(WIFI_AP_PSWD, userWifiApPswd ?: "")
        DbHelper.saveInt(WIFI_AP_CHANNELID, userWifiApChannelId ?: AP_DEF_CHANNLE)
        DbHelper.saveInt(AP_OS_CHANNEL_ID, osWifiApChannelId ?: AP_DEF_CHANNLE)
        logger.info(
                "convertAPSharedPre: userWifiApPrefix = $userWifiApPrefix " +
                        "; userWifiApPswd = ****** " +
                        "; userWifiApChannelId = $userWifiApChannelId ; " +
                        "osWifiApChannelId = $osWifiApChannelId"
        )

        // Values are read back after saving so the log shows what the SDK store actually holds.
        val apPrfixFromSDK = DbHelper.getString(WIFI_AP_PREFIX)
        val apPswdFromSDK = DbHelper.getString(WIFI_AP_PSWD)
        val apChannelFromSDK = DbHelper.getInt(WIFI_AP_CHANNELID)
        val apOsChannelFromSDK = DbHelper.getInt(AP_OS_CHANNEL_ID)

        logger.info("convertAPSharedPre: apPrfixFromSDK = $apPrfixFromSDK " +
                "; apPswdFromSDK = ${if (apPswdFromSDK == null) "null" else "******"} " +
                "; apChannelFromSDK = $apChannelFromSDK " +
                "; apOsChannelFromSDK = $apOsChannelFromSDK")
    }

    /**
     * @Description: apn 信息
     */
    private fun convertAPNSharedPre() {
        val apnInfoBean = sysSettingSp.getJsonBean(SYSSETTING_USER_DEFINED_APN,
                APNInfoBean::class.java)
        logger.info("convertAPNSharedPre: apnInfoBean = ${apnInfoBean.toString()}")

        // The APN bean is written only when one was parsed, so an absent or unreadable entry
        // leaves the SDK key as it was.
        if (apnInfoBean != null) {
            DbHelper.saveJsonBean(USER_DEFINED_APN, apnInfoBean)
        }

        val apnInfoBeanFromSDK = DbHelper.getJsonBean(USER_DEFINED_APN,
                APNInfoBean::class.java)
        logger.info("convertAPNSharedPre: apnInfoBeanFromSDK = $apnInfoBeanFromSDK")

    }

    /**
     * @Description: ap 开关信息
     */
    private fun convertAPStatusSharedPre() {
        // With no saved values, the AP is taken as enabled and the mode as AP.
        val enable: Boolean = sysSettingSp.getBoolean(SYSSETTING_DB_AP_ENABLED, true)
        val swichStaus: Int = sysSettingSp.getInt(DB_WIFI_AP_SWITCH, SWITCH_AP)
        logger.info("convertAPStatusSharedPre: enable = $enable ; swichStaus = $swichStaus")
        // Station mode forces the AP off whatever the enable flag says; e.g. enable=true with
        // switch 1 saves false.
        if (swichStaus == SWITCH_STATION) {
            DbHelper.saveBoolean(AP_STATUS, false)
        } else {
            DbHelper.saveBoolean(AP_STATUS, enable)
        }
        val enableFromSDK: Boolean = DbHelper.getBoolean(AP_STATUS)
        logger.info(
                "convertAPStatusSharedPre: enableFromSDK = $enableFromSDK"
        )
    }

    /**
     * @Description: ap 过墙rcu信息
     */
    private fun convertAPWallSharedPre() {
        val status = sysSettingSp.getBoolean(SYSSETTING_KEY_AP_WALL)
        // The SDK keeps this status as an int, so true maps to 1 and false to 0.
        val intStatus = if (status) 1 else 0
        logger.info("convertAPWallSharedPre: status = $status")
        DbHelper.saveInt(KEY_AP_WALL, intStatus)

        val statusFromSDK = DbHelper.getInt(KEY_AP_WALL)
        logger.info(
                "convertAPWallSharedPre: statusFromSDK = $statusFromSDK"
        )
    }

    /**
     * @Description: ping信息
     */
    private fun convertPingSharedPre() {
        val bean = sysSettingSp.getJsonBean(SYSSETTING_DB_NET_CHECK,
                PingConfigBean::class.java)
        logger.info("convertPingSharedPre: bean = $bean")

        if (bean != null) {
            // The whole ping configuration bean is stored under the PING_ADDRESS key.
            DbHelper.saveJsonBean(PING_ADDRESS, bean)
        }

        val beanFromSDK = DbHelper.getJsonBean(PING_ADDRESS,
                PingConfigBean::class.java)
        logger.info("convertPingSharedPre: beanFromSDK = $beanFromSDK")
    }

    /**
     * 表信息转移
     */
    private fun convertPackageMonitorTableData() {
        // LinkedHashSet keeps provider row order and drops duplicate package names.
        val hashSet = LinkedHashSet<String>()
        val allPkgList = pkgMonitorProvider.queryAll()
        val list: MutableList<PackageMonitorInfo> = mutableListOf()
        for (info in allPkgList) {
            // Only rows with startup equal to 1 qualify, and the screen and trace packages are
            // always excluded; a null startUp never qualifies.
            val isNeedRestart = (info.startUp != null &&
                    info.startUp == 1 &&
                    info.packageName != PACKAGE_NAME_SCREEN &&
                    info.packageName != PACKAGE_NAME_TRACE)
            if (isNeedRestart) {
                list.add(info)
            }
        }
        for (info in list) {
            // Rows with a null package name are skipped.
            info.packageName?.let {
                hashSet.add(it)
            }
        }
        // The set is saved even when empty.
        DbHelper.saveStringSet(REBOOT_START_APP, hashSet)
    }
}
