/*
 * Fetches the device's system information through a synchronous messenger request, parses the JSON
 * reply into a SystemInfoBean and caches it. Every accessor except platform() goes through
 * systemInfo(), which locks this instance. Most accessors map a missing bean or field to a default
 * such as "", 0, false, "0" or "LED", but portInfo() passes null through. platform() reads a
 * system property by reflection and never touches the cache.
 */
package nova.system.sdk.inter.core.Internal

import android.os.Build

import kotlin.text.Charsets

import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.PortConfigInfo
import nova.system.sdk.inter.core.bean.SystemInfoBean
import nova.system.sdk.inter.core.external.ISystemInfo
import nova.system.sdk.inter.core.messenger.RequestMessengerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.core.protocol.bean.SystemResponse

internal class SystemInfoImpl : ISystemInfo {

    //systemInfo缓存
    private var systemInfo: SystemInfoBean? = null

    /**
     * The lock lets only one thread issue the request at a time. While the cache is still null,
     * every call repeats the request, so a failing fetch can hold callers for the 5000L timeout
     * passed to syncRequest again and again.
     */
    override fun systemInfo(): SystemInfoBean? = synchronized(this) {
        if (systemInfo == null) {
            var bean: SystemInfoBean? = null
            try {
                val requestData = RequestMessengerManager.getSystemRequestData(0, null)
                val response: SystemResponse? = RequestMessengerManager.getSystemRequestMessenger()
                        .syncRequest(7936, SystemRequest(7946, 5, 0, 0, requestData), 5000L)
                if (response != null) {
                    // A nonzero param marks an error whose data is a JSON ErrorDescriptionBean.
                    // The NovaException thrown here is caught below and only logged, so callers
                    // get null rather than an exception.
                    if (response.param.toInt() != 0) {
                        val error = JsonUtil.fromJson(String(response.data!!, Charsets.UTF_8),
                                ErrorDescriptionBean::class.java)
                        throw NovaException(response.param, error?.errorDiscription ?: "Error")
                    }
                    val data = response.data
                    bean = if (data != null) {
                        JsonUtil.fromJson(String(data, Charsets.UTF_8), SystemInfoBean::class.java)
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
                logger.error("systemInfo: ", e)
            }
            // Any failure leaves bean null, which keeps the cache empty so the next call retries.
            systemInfo = bean
        }
        systemInfo
    }


    override fun sn(): String = systemInfo()?.sn ?: ""

    /**
     * An absent or empty modelId gives 0; otherwise the string is parsed, so "12" becomes 12.
     */
    override fun modelId(): Int = systemInfo()?.modelId?.takeIf { it.isNotEmpty() }?.toInt() ?: 0

    override fun portInfo(): List<PortConfigInfo>? = systemInfo()?.portConfig


    override fun aliasName(): String {
        // Takes the last eight characters only when the SN is longer than eight. A ten-character
        // "ABCDEFGHIJ" gives substring(2) = "CDEFGHIJ", while an SN of exactly eight characters
        // gives "".
        return sn().takeIf { it.length > 8 }?.let { it.substring(it.length - 8) } ?: ""
    }

    //wifi mac
    override fun wifiMac(): String = systemInfo()?.wifiMac ?: ""

    //lan mac
    override fun lanMac(): String = systemInfo()?.LANMac ?: ""

    override fun apPowerMode(): String = systemInfo()?.apPowerMode ?: "0"

    override fun productModel(): String = systemInfo()?.productModel ?: ""

    override fun productionTime(): String = systemInfo()?.productionTime ?: ""

    override fun isSupportVideoSwitch(): Boolean = systemInfo()?.isSupportVideoSwitch ?: false

    override fun defaultLoginName(): String = systemInfo()?.defaultLoginUserName ?: ""

    override fun defaultLoginPassword(): String = systemInfo()?.defaultLoginPassword ?: ""

    override fun defaultApSsidPrefix(): String = systemInfo()?.defaultApSsidPrefix ?: ""

    override fun defaultApSsidSuffix(): String = systemInfo()?.defaultApSsidSuffix ?: ""

    override fun defaultApPassword(): String = systemInfo()?.defaultApSsidPswd ?: ""

    override fun pcbVersion(): String = systemInfo()?.pcbVersion ?: ""

    override fun bomInfo(): String = systemInfo()?.BOMInfo ?: ""

    override fun isSupportRelay(): Boolean = systemInfo()?.isSupportRelay ?: false

    override fun displayDevice(): String = systemInfo()?.cardType ?: "LED"


    override fun isSupportCustomResolution(): Boolean = systemInfo()?.isSupportCustomResolution ?: false

    // reads ro.board.platform, falling back to Build.BOARD
    override fun platform(): String {
        var platform = Build.BOARD
        try {
            // The one-String get overload of SystemProperties is selected, and invoke is given a
            // null receiver because that method is static.
            val get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String::class.java)
            platform = get.invoke(null, "ro.board.platform") as String
            logger.info("platform: $platform")
        } catch (e: Exception) {
            logger.error("{}", e.message)
        }

        return platform
    }

    //日志输出
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SystemInfoImpl")
}
