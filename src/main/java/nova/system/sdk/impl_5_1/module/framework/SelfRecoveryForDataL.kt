/*
 * Switches mobile data off or on once through TelephonyManager. Each method reads the current
 * state first and writes only when it differs. It then reads the state back and logs success only
 * if the change took effect. Failures are logged, not thrown.
 */
package nova.system.sdk.impl_5_1.module.framework

import android.content.Context
import android.telephony.TelephonyManager

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

object SelfRecoveryForDataL {

    private val logger = LoggerManager.getRunningLogger("SelfRecoveryForDataL")

    fun execRecoveryDataDisable() {
        val telephonyManager = NovaSystemSdkBaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (null != telephonyManager) {
            // Any exception from reading or writing the data state is caught and only logged, so
            // callers never see it.
            try {
                if (telephonyManager.dataEnabled) {
                    telephonyManager.dataEnabled = false
                    // If the read-back still shows data on, nothing is logged.
                    if (!telephonyManager.dataEnabled) {
                        logger.info("执行一次数据业务关闭成功！！！")
                    }
                }
            } catch (e: Exception) {
                logger.info("执行一次数据业务关闭失败！！！")
            }
        }
    }


    fun execRecoveryDataEnable() {
        val telephonyManager = NovaSystemSdkBaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (null != telephonyManager) {
            try {
                // When data is already on, nothing is written or logged.
                if (!telephonyManager.dataEnabled) {
                    telephonyManager.dataEnabled = true
                    if (telephonyManager.dataEnabled) {
                        logger.info("执行一次数据业务打开成功！！！")
                    }
                }
            } catch (e: Exception) {
                logger.info("执行一次数据业务打开失败！！！")
            }
        }
    }
}
