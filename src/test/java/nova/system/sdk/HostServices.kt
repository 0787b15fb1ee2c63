package nova.system.sdk

import android.app.ActivityManager
import android.app.Application
import android.app.IAlarmManager
import android.app.RealTimeClock
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.EthernetService
import android.net.IEthernetManager
import android.net.IVpnManager
import android.net.LegacyVpnService
import android.os.Binder
import android.os.IInterface
import android.os.IRecoverySystem
import android.os.Looper
import android.os.ServiceManager
import android.os.RecoveryService
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import com.android.providers.telephony.TelephonyProvider
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import nova.android.hwprocessorcomponent.internal.tcc70.ISpiInterface
import nova.android.hwprocessorcomponent.internal.tcc70.SpiService
import nova.system.sdk.impl_5_1.module.extendbusiness.network.update.IUpdateControl
import nova.system.sdk.impl_5_1.module.extendbusiness.network.update.ModuleUpdateService
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowSystemProperties

/**
 * The host's part: the board's build properties and its installed packages, before the app
 * starts; the board's binder services that Robolectric lacks or doesn't keep, each stand-in
 * served under its service name and answering its interface's calls with its methods of the same
 * signature (any other call answers nothing: null, false, 0); the telephony provider; this
 * machine's memory; its clock, the modem's signal and the package manager's work while a request
 * waits.
 */
object HostServices {

    val vpn = LegacyVpnService()

    val ethernet = EthernetService()

    val recovery = RecoveryService()

    val clock = RealTimeClock()

    val moduleUpdate = ModuleUpdateService()

    val spi = SpiService()

    /**
     * Held so the next register or stop can shut down the provider set up before it; null until
     * the first register.
     */
    private var telephony: ContentProvider? = null

    /**
     * The host's start, before the app's: the board's build properties, and the packages that
     * stay installed under /data/app, installed again. With nova.host.fresh set, the device's
     * /data starts empty (the tests set it: each test starts afresh).
     */
    fun start(app: Application) {
        // An rk3368 board: RS-485 on /dev/ttyS3, OTG in sys/bus/platform/drivers/usb20_otg.
        ShadowSystemProperties.override("ro.board.platform", "rk3368")
        // The board's build names the 4G module's USB id nodes.
        ShadowSystemProperties.override("4G.idProduct.path", "/sys/bus/usb/devices/1-1.2/idProduct")
        ShadowSystemProperties.override("4G.idVendor.path", "/sys/bus/usb/devices/1-1.2/idVendor")
        // Checked before the /data/app scan below so that, with the property set, nothing from an
        // earlier run is reinstalled.
        if (System.getProperty("nova.host.fresh") != null) {
            FileUtils.devicePath("/data").deleteRecursively()
        }
        // A child folder of /data/app counts only if it holds base.apk; listFiles gives null when
        // the folder is missing, so a fresh /data installs nothing.
        FileUtils.devicePath("/data/app").listFiles()?.map { File(it, "base.apk") }?.filter { it.exists() }?.forEach {
            install(app, it.path)
        }
    }

    fun register(app: Application) {
        // A new run closes the database of the one before.
        stop()
        telephony = Robolectric.setupContentProvider(TelephonyProvider::class.java, "telephony")
        // Turns each /proc/meminfo line into a name and a byte count: "MemTotal:   2048 kB" gives
        // MemTotal to 2048 * 1024 = 2097152. A value that isn't a number becomes 0, and a repeated
        // name keeps its last value. readLines throws where /proc/meminfo doesn't exist.
        val memory = File("/proc/meminfo").readLines().associate { line ->
            line.substringBefore(':') to (line.substringAfter(':').trim().substringBefore(' ').toLongOrNull() ?: 0L) * 1024
        }
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            // A missing key leaves the figure at 0 rather than failing.
            totalMem = memory["MemTotal"] ?: 0
            availMem = memory["MemAvailable"] ?: 0
        })
        ShadowServiceManager.addBinderService("updateService", IUpdateControl::class.java, moduleUpdate)
        // Robolectric's binder answers under the class's name; the interface's own descriptor differs.
        (ServiceManager.getService("updateService") as Binder).attachInterface(moduleUpdate, moduleUpdate.interfaceDescriptor)
        // spi is registered as the binder itself, not wrapped by serve, so its calls get none of
        // serve's null, false and 0 defaults.
        ShadowServiceManager.addBinderService("novaroot", ISpiInterface::class.java, spi)
        serve(Context.VPN_MANAGEMENT_SERVICE, IVpnManager::class.java, vpn)
        serve("ethernet", IEthernetManager::class.java, ethernet)
        serve(Context.RECOVERY_SERVICE, IRecoverySystem::class.java, recovery)
        serve(Context.ALARM_SERVICE, IAlarmManager::class.java, clock)
    }

    /**
     * The end of a run: the telephony provider's database is closed.
     */
    fun stop() {
        telephony?.shutdown()
    }

    /**
     * The package installer's work for an install of apk that a request started: its session
     * succeeds, and the package is installed, kept as /data/app/PACKAGE-1/base.apk.
     */
    fun completeInstall(app: Application, apk: String) {
        // An APK the package manager can't parse ends here: nothing is copied, and committed
        // sessions keep waiting.
        val info = install(app, apk) ?: return
        // Copied under the folder name that start scans and tick deletes, so the package is
        // installed again on each later start until it is uninstalled.
        File(apk).copyTo(FileUtils.devicePath("/data/app/${info.packageName}-1/base.apk"), overwrite = true)
        // The installer answers each committed session's status receiver.
        synchronized(HostInstallSession.committed) {
            HostInstallSession.committed.forEach {
                it.sendIntent(app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null)
            }
            // Cleared inside the same lock, so a session committed later waits for the next
            // completeInstall instead of getting this answer.
            HostInstallSession.committed.clear()
        }
        // Runs the main looper's queued work so the status receivers have handled the result
        // before this returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Installs apk in the package manager, with its first activity as the launcher.
     */
    private fun install(app: Application, apk: String): PackageInfo? {
        val pm = app.packageManager
        val info = pm.getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES) ?: return null
        shadowOf(pm).installPackage(info)
        // Only the first activity is registered for MAIN/LAUNCHER; an APK with no activities is
        // still installed but has no launcher entry.
        info.activities?.firstOrNull()?.let {
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName)
            shadowOf(pm).addResolveInfoForIntent(launch, ResolveInfo().apply { activityInfo = it })
        }
        return info
    }

    /**
     * Set when the object is initialised, so the first tick advances the clock by all the time
     * passed since then.
     */
    private var lastTick = System.currentTimeMillis()

    /**
     * The host's work while a request waits: its clock, which Robolectric holds still, follows
     * real time (so delayed messages on the app's looper threads come due), the modem reports its
     * signal, and the package manager finishes the uninstalls that requests started (their
     * packages leave /data/app).
     */
    fun tick(app: Application) {
        val now = System.currentTimeMillis()
        // Advances by the real time between ticks: two ticks 250 ms apart move the shadow clock
        // 250 ms, so messages delayed by up to that much come due.
        ShadowSystemClock.advanceBy(Duration.ofMillis(now - lastTick))
        lastTick = now
        // A new SignalStrength is set on every tick, not once.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSignalStrength(SignalStrength())
        shadowOf(app.packageManager).run {
            doPendingUninstallCallbacks()
            // Uses completeInstall's folder naming, so an uninstalled package is not reinstalled
            // by the next start.
            deletedPackages.forEach { FileUtils.devicePath("/data/app/$it-1").deleteRecursively() }
        }
    }

    /**
     * Registers, under name, a dynamic proxy that implements type and forwards its calls to
     * standIn.
     */
    private fun <T : IInterface> serve(name: String, type: Class<T>, standIn: Any) {
        val proxy = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            val target = standIn.javaClass.methods.firstOrNull {
                // A method matches only with the same name and exactly equal parameter types; the
                // first such method in getMethods order is used.
                it.name == method.name && it.parameterTypes.contentEquals(method.parameterTypes)
            }
            when {
                // A call with no arguments gets null args, so an empty array is spread instead.
                target != null -> target.invoke(standIn, *(args ?: arrayOf()))
                // Unmatched calls get the zero of a boolean, int or long return, and null for
                // anything else, including void.
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Long::class.javaPrimitiveType -> 0L
                else -> null
            }
        }
        ShadowServiceManager.addBinderService(name, type, type.cast(proxy))
    }
}
