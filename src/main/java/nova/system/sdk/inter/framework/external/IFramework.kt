/*
 * Declares the system-level framework API: Wi-Fi hotspot and Wi-Fi, time and zone, airplane mode,
 * mobile and Ethernet networks, APN, process keep-alive, factory reset, boot-launch apps, power
 * control, OTA packages, and app install, removal and launch. Some methods return their result
 * directly and declare NovaTimeoutException, NovaNullException, RemoteException and NovaException.
 * Others deliver results later through an IResponseCallback or an IReceiver. The @Throws lists
 * matter only to Java callers, since Kotlin has no checked exceptions.
 */
package nova.system.sdk.inter.framework.external

import android.os.RemoteException

import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.exception.NovaInvalidParamsException
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.exception.NovaTimeoutException
import nova.system.sdk.inter.framework.external.bean.APNInfoBean
import nova.system.sdk.inter.framework.external.bean.EthInfoBean
import nova.system.sdk.inter.framework.external.bean.EthInfoEnableBean
import nova.system.sdk.inter.framework.external.bean.MobileNetworkBean
import nova.system.sdk.inter.framework.external.bean.OtaUpdateProgressBean
import nova.system.sdk.inter.framework.external.bean.WiFiApBean

interface IFramework {

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun getWiFiApConfiguration(): WiFiApBean

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun setWiFiApConfiguration(configuration: WiFiApBean)

    /**
     * Unlike setWifiEnabled, which returns a Boolean, the hotspot switch reports its outcome
     * through the callback.
     */
    fun setWifiApEnabled(enabled: Boolean, callback: IResponseCallback<Void>)

    fun isWifiApEnabled(): Boolean

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun setWifiEnabled(enabled: Boolean): Boolean

    fun isWifiEnabled():Boolean


    fun setAutoTime(auto: Boolean)

    fun isAutoTime(): Boolean

    fun setSystemZone(zone: String): Boolean

    fun setSystemTime(time: Long): Boolean

    /**
     * Overload that takes a second Long along with the target time; this interface does not say
     * how the two combine.
     */
    fun setSystemTime(time: Long,currentTime:Long): Boolean

    fun setSystemTimeByOffset(timeDiff:Long):Boolean

    fun setAirplaneModeStatus(status: Boolean): Boolean

    fun getAirplaneModeStatus():Boolean

    fun getMobileNetworkInfo(callback: IResponseCallback<MobileNetworkBean>)

    fun setEthernetEnable(enable: EthInfoEnableBean)

    fun setEthInfo(info: EthInfoBean, callback: IResponseCallback<Void>)

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun getEthInfo(ifName:String="eth0"): EthInfoBean

    fun setMobileAPNInfo(bean: APNInfoBean): Boolean

    @Throws(NovaNullException::class)
    fun getMobileAPNInfo(): APNInfoBean

    fun setMobileNetworkInfo(bean: MobileNetworkBean)

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun registerProcessAlive(process: String, durable: Int)

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun unregisterProcessAlive(process: String)

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun restoreFactory()

    /**
     * Uses the same "eth0" default as getEthInfo, with the same Java caveat.
     */
    fun getEthernetEnable(ifName:String="eth0"):Boolean

    fun registerBootLaunchApp(packageName: String)

    fun unregisterBootLaunchApp(packageName: String)

    fun getAvailableEths(): List<EthInfoBean>

    /**
     * reboot and shutdown take no arguments and return nothing, so a failure cannot be reported
     * through a return value.
     */
    fun reboot()

    fun shutdown()

    @Throws(NovaInvalidParamsException::class)
    fun registerUpdateProgress(receiver: IReceiver<OtaUpdateProgressBean>)
    /**
     * applyOTAPackage and validOTAPackage both report a Boolean through the callback instead of
     * returning it.
     */
    fun applyOTAPackage(url: String, callback: IResponseCallback<Boolean>)
    fun validOTAPackage(url: String, callback: IResponseCallback<Boolean>)
    //TODO 这里缺少cancel的方法？
    //本地安装应用

    //TODO path: content:// 或 /
    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun installApp(path: String, callback: IResponseCallback<String>)

    /**
     * Every app-management method from here on declares the full four-exception set. uninstall
     * reports through a Void callback, while forceStopApp, cleanAppData and launchApp return
     * nothing.
     */
    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun uninstall(packagesName: String, callback: IResponseCallback<Void>)

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun forceStopApp(packagesName: String)

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun cleanAppData(packagesName: String)

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun launchApp(packagesName: String)
}
