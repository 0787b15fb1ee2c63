/*
 * Drives module 12288 through BoundClient.call. HostServices.tick is the default host work run
 * while each reply is awaited, so requests that wait on the host's clock, installer or other
 * services get their answers. Tests set a value or act (actions 2, 3, 4, 6, 7, 8 and 19), read it
 * back through action 5, or check the effect the host records. Effects are found in the clock, the
 * Robolectric shadows of the power, activity, package and policy managers, system properties,
 * HostContextImpl.router, and files under nova.device.root. Errors come back as status strings, a
 * code followed by a message.
 */
package nova.system.sdk

import android.app.Application
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.IPackageDeleteObserver
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.EthernetManager
import android.net.IpConfiguration
import android.net.LinkAddress
import android.net.StaticIpConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemProperties
import java.io.File
import java.util.TimeZone
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPackageManager
import org.robolectric.shadows.ShadowSystemProperties

import com.android.internal.net.LegacyVpnInfo
import com.android.internal.os.storage.ExternalStorageFormatter
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.impl_5_1.module.framework.AppAliveManagerL
import nova.system.sdk.impl_5_1.module.framework.FrameworkModuleL
import nova.system.sdk.impl_5_1.module.framework.Module4GManagerL
import nova.system.sdk.impl_5_1.module.framework.handler.InstallAppHandlerL
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.APNInfo
import nova.system.sdk.inter.framework.external.bean.APNInfoBean
import nova.system.sdk.inter.framework.external.bean.BasicConfigBean
import nova.system.sdk.inter.framework.external.bean.EthInfoBean
import nova.system.sdk.inter.framework.external.bean.MobileNetworkBean
import nova.system.sdk.inter.framework.external.bean.ProcessAliveBean
import nova.system.sdk.inter.framework.external.bean.ScreenshotBean
import nova.system.sdk.inter.framework.external.bean.TimeBean
import nova.system.sdk.inter.framework.external.bean.VpnContentBean
import nova.system.sdk.inter.framework.external.bean.WiFiApBean

/**
 * The framework module (12288) through the bound service, with the host's stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class FrameworkModuleTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private val client = BoundClient(app)

    private val root = File(System.getProperty("nova.device.root"))

    /**
     * hostWork runs while the reply is awaited. The default only advances HostServices, and
     * install calls pass a block that also completes the installation.
     */
    private fun call(what: Int, action: Int, type: Int, bean: Any? = null, hostWork: () -> Unit = { HostServices.tick(app) }) =
        client.call(12288, what, action, type, bean, hostWork)

    /**
     * Allows 5 s of drift, because time passes while the request is handled.
     */
    private fun assertNear(expected: Long, actual: Long) = assertTrue("$actual not near $expected", Math.abs(expected - actual) < 5000)

    @Test
    fun timeZoneAndAutoTime() {
        // Setting a time one hour ago moves the host clock, not the JVM's own clock.
        val hourAgo = System.currentTimeMillis() - 3600_000
        assertEquals("0", call(12304, 4, 0, TimeBean(hourAgo)).status())
        assertNear(hourAgo, HostServices.clock.currentTimeMillis())
        // A time taken a minute ago by the sender gets that minute added.
        call(12304, 4, 0, TimeBean(hourAgo, System.currentTimeMillis() - 60_000))
        assertNear(hourAgo + 60_000, HostServices.clock.currentTimeMillis())
        // Type 3 sets the clock to now plus the given milliseconds: 7200000 puts it two hours
        // ahead.
        call(12304, 4, 3, ValueBean(7200_000L))
        assertNear(System.currentTimeMillis() + 7200_000, HostServices.clock.currentTimeMillis())

        // The zone set by its id becomes the JVM's default time zone.
        call(12304, 4, 1, ValueBean("Asia/Shanghai"))
        assertEquals("Asia/Shanghai", TimeZone.getDefault().id)

        // Setting and reading both true and false catches a switch stuck at either value.
        for (auto in listOf(true, false)) {
            call(12304, 4, 2, ValueBean(auto))
            assertEquals(auto, call(12304, 5, 2).body<ValueBean<Boolean>>().value)
        }
        assertEquals("2 data is null", call(12304, 4, 0).status())
    }

    @Test
    fun resetOtaAndRebootReachTheHost() {
        // Clears earlier starts so that nextStartedService returns the reset's intent.
        shadowOf(app).clearStartedServices()
        assertEquals("0", call(12305, 4, 0).status())
        val reset = shadowOf(app).nextStartedService
        assertEquals(ExternalStorageFormatter.FORMAT_AND_FACTORY_RESET, reset.action)
        // The factory reset is a service start with the format-and-reset action and the reason
        // WipeAllFlash.
        assertEquals("WipeAllFlash", reset.getStringExtra(Intent.EXTRA_REASON))

        // Recovery is told the package; under the host the reboot returns, which the handler
        // reports as an error.
        call(0x3011, 8, 2, ValueBean("/sdcard/update.zip"))
        // The recovery command is written to the misc file under the device root, and the power
        // shadow records a reboot with reason recovery-update.
        assertTrue(File(root, "dev/block/by-name/misc").readText().contains("--update_package=/sdcard/update.zip"))
        val power = shadowOf(app.getSystemService(Context.POWER_SERVICE) as android.os.PowerManager)
        assertTrue(power.rebootReasons.contains("recovery-update"))

        // A package that is not there fails verification with status 1 and its path.
        assertTrue(call(12305, 19, 1, ValueBean("/sdcard/missing.zip")).status().startsWith("1 verify package error:/sdcard/missing.zip"))

        // Counting reboots before and after shows that 0x3012 (12306) with type 1 reboots exactly
        // once.
        val reboots = power.timesRebooted
        assertEquals("0", call(0x3012, 4, 1).status())
        assertEquals(reboots + 1, power.timesRebooted)
    }

    @Test
    fun ethernetStaticThenDhcp() {
        // A static config with DHCP off: address, mask, gateway and two DNS servers.
        val static = EthInfoBean("eth0", false, "192.168.5.20", "255.255.255.0", "192.168.5.1", arrayOf("192.168.5.2", "8.8.8.8"))
        assertEquals("0", call(12307, 4, 1, static).status())
        val read = call(12307, 5, 1, ValueBean("eth0")).body<EthInfoBean>()
        assertFalse(read.dhcp)
        assertEquals(listOf("192.168.5.20", "255.255.255.0", "192.168.5.1"), listOf(read.ip, read.mask, read.gateway))
        assertEquals(listOf("192.168.5.2", "8.8.8.8"), read.dns.toList())
        // A mask given as its prefix length.
        call(12307, 4, 1, EthInfoBean("eth0", false, "192.168.5.20", "24", "192.168.5.1", arrayOf("192.168.5.2")))
        // The prefix length 24 reads back as the dotted mask 255.255.255.0.
        assertEquals("255.255.255.0", call(12307, 5, 1, ValueBean("eth0")).body<EthInfoBean>().mask)
        // A static address kept without DNS servers (set in the system's settings).
        (app.getSystemService(Context.ETHERNET_SERVICE) as EthernetManager).setConfiguration("eth0", IpConfiguration(
            IpConfiguration.IpAssignment.STATIC, IpConfiguration.ProxySettings.NONE, StaticIpConfiguration().apply { ipAddress = LinkAddress("192.168.6.20/24") }, null))
        // The config stored with no DNS servers still reads back with its address.
        assertEquals("192.168.6.20", call(12307, 5, 1, ValueBean("eth0")).body<EthInfoBean>().ip)

        // Only dhcp is given; the rest of the bean keeps its defaults.
        call(12307, 4, 1, EthInfoBean(dhcp = true))
        assertTrue(call(12307, 5, 1, ValueBean("eth0")).body<EthInfoBean>().dhcp)
        // A set without a bean gives code 3 here, where the time handler gave 2: each handler has
        // its own code.
        assertEquals("3 data is null", call(12307, 4, 1).status())
    }

    @Test
    fun appsInstallLaunchStopUninstall() {
        // The APK is read from target/player.apk, relative to the working directory.
        val apk = File("target/player.apk").absolutePath
        // The installer answers only after completeInstall, so that call is part of the host work.
        // The reply body is the installed package name.
        val installed = call(0x3014, 2, 0, ValueBean(apk)) { HostServices.completeInstall(app, apk); HostServices.tick(app) }
        assertEquals("0", installed.status())
        assertEquals("com.example.player", installed.body<String>())
        // Two installs before the installer answers: each request gets its own answer.
        val twice = (1..2).map { SystemRequest(0x3014.toShort(), 2, 0, JsonUtil.toJsonString(ValueBean(apk))) }
        // asyncRequest sends both without waiting, and their replies arrive on client.responses.
        // The sequences are compared as sets, so the replies may come in either order.
        twice.forEach { client.system.asyncRequest(client.pid, 12288, it.makePacket()) }
        // Waits until both sessions are committed, so that one completeInstall answers both.
        while (synchronized(HostInstallSession.committed) { HostInstallSession.committed.size } < 2) Thread.sleep(20)
        HostServices.completeInstall(app, apk)
        assertEquals(twice.map { it.sequence }.toSet(), List(2) { client.responses.poll(5, TimeUnit.SECONDS)?.sequence }.toSet())
        // A missing APK: its session is abandoned. An answer that no request waits for (the app
        // restarted meanwhile) is let go.
        val sessions = app.packageManager.packageInstaller.mySessions.size
        // The session count must be the same after the failing install as before it, so the
        // abandoned session is not left open.
        assertEquals("1 can not send apk file into install session", call(0x3014, 2, 0, ValueBean("/sdcard/missing.apk")).status())
        assertEquals(sessions, app.packageManager.packageInstaller.mySessions.size)
        // A success broadcast to InstallIntentReceiver that no request waits for. Idling the
        // looper delivers it before the next calls.
        app.sendBroadcast(Intent(app, InstallAppHandlerL.InstallIntentReceiver::class.java).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        shadowOf(Looper.getMainLooper()).idle()

        // Action 6 with type 4 launches the package, which shows up as the next started activity.
        assertEquals("0", call(0x3014, 6, 4, ValueBean("com.example.player")).status())
        assertEquals("com.example.player", shadowOf(app).nextStartedActivity.component!!.packageName)
        // Action 11 with type 2 force-stops the package, and the ActivityManager shadow records
        // it.
        assertEquals("0", call(12308, 11, 2, ValueBean("com.example.player")).status())
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.player"))

        // The package manager refuses: the device policy blocks the uninstall.
        val blocked = call(12308, 3, 1, ValueBean("com.example.player")) {
            (ShadowPackageManager::class.java.getDeclaredField("pendingDeleteCallbacks").apply { isAccessible = true }.get(null) as MutableMap<*, *>)
                .remove("com.example.player")?.let { (it as IPackageDeleteObserver).packageDeleted("com.example.player", PackageManager.DELETE_FAILED_DEVICE_POLICY_MANAGER) }
        }
        // The host work takes the pending delete callback for the package from Robolectric's
        // package manager by reflection, and answers it with DELETE_FAILED_DEVICE_POLICY_MANAGER.
        // The handler turns that answer into status 1.
        assertEquals("1 can not uninstall this app", blocked.status())
        // With only the default host work, the same uninstall succeeds with status 0.
        assertEquals("0", call(12308, 3, 1, ValueBean("com.example.player")) .status())
        // A package with no launch intent gives code 68 with its name, and uninstalling it gives
        // status 1.
        assertEquals("68 can not found com.example.missing 's launch intent", call(0x3014, 6, 4, ValueBean("com.example.missing")).status())
        assertEquals("1 can not uninstall this app", call(12308, 3, 1, ValueBean("com.example.missing")) .status())
    }

    @Test
    fun bootLaunchAndKeepAlive() {
        val apk = File("target/player.apk").absolutePath
        // Installs the player so that it can be launched.
        call(0x3014, 2, 0, ValueBean(apk)) { HostServices.completeInstall(app, apk); HostServices.tick(app) }

        // Action 2 with type 6 adds the package to rebootStartApp, and action 3 with type 6
        // removes it.
        call(0x3014, 2, 6, ValueBean("com.example.player"))
        assertEquals(setOf("com.example.player"), DbHelper.getStringSet("rebootStartApp"))
        // A fresh FrameworkModuleL start reads rebootStartApp and launches each listed package
        // once the main looper runs.
        FrameworkModuleL().onCreate()
        BoundClient.awaitModulesStarted()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("com.example.player", shadowOf(app).nextStartedActivity.component!!.packageName)
        call(12308, 3, 6, ValueBean("com.example.player"))
        assertTrue(DbHelper.getStringSet("rebootStartApp").isEmpty())

        // Kept alive at any memory level (4): the task relaunches it while it is not running.
        call(12308, 2, 5, ProcessAliveBean("com.example.player", 4))
        // One AppLiveTask run checks the kept-alive list. The player is not running, so it is
        // launched.
        AppAliveManagerL.AppLiveTask().execute()
        assertEquals("com.example.player", shadowOf(app).nextStartedActivity.component!!.packageName)
        call(12308, 3, 5, ProcessAliveBean("com.example.player"))
        // Once the package is off the list, the task launches nothing.
        AppAliveManagerL.AppLiveTask().execute()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Action 2 with type 5 and no bean gives status 2.
        assertEquals("2 data is null", call(12308, 2, 5).status())
    }

    @Test
    fun screenshotsAreCroppedRotatedAndEncoded() {
        val png = File.createTempFile("shot", ".png")
        // The screen is 64 by 32, with a red left half and a blue right half, as the checks below
        // show. A 32 by 32 crop at x 32 is therefore all blue.
        assertEquals("0", call(12309, 4, 0, ScreenshotBean(32, 0, 32, 32, 0, png.path)).status())
        val right = BitmapFactory.decodeFile(png.path)
        assertEquals(listOf(32, 32, Color.BLUE), listOf(right.width, right.height, right.getPixel(16, 16)))
        // The full size (-1) from an offset runs to the screen's edge.
        assertEquals("0", call(12309, 4, 0, ScreenshotBean(32, 8, -1, -1, 0, png.path)).status())
        // From (32, 8) the crop runs to the edges: 64 − 32 = 32 wide and 32 − 8 = 24 high.
        assertEquals(listOf(32, 24), BitmapFactory.decodeFile(png.path).let { listOf(it.width, it.height) })

        val jpg = File.createTempFile("shot", ".JPG")
        // The .JPG path, matched regardless of case, gives a JPEG, whose bytes begin FF D8.
        // Rotation 1 turns the 64 by 32 screen into 32 by 64.
        assertEquals("0", call(12309, 4, 0, ScreenshotBean(rotation = 1, picPath = jpg.path)).status())
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), jpg.readBytes().take(2))
        val turned = BitmapFactory.decodeFile(jpg.path)
        assertEquals(listOf(32, 64), listOf(turned.width, turned.height))
        // A quarter turn puts the right (blue) half on top.
        assertEquals(listOf(Color.BLUE, Color.RED), listOf(16, 48).map { y -> turned.getPixel(16, y).let { if (Color.red(it) > Color.blue(it)) Color.RED else Color.BLUE } })

        // A crop from x 40 that is 32 wide would end at 72, past the 64-wide screen, so it fails
        // with status 1.
        assertEquals("1 screenshot error:bitmap == null : false", call(12309, 4, 0, ScreenshotBean(40, 0, 32, 32, 0, png.path)).status())
        // A bean with no path gives status 2.
        assertEquals("2 file path is empty", call(12309, 4, 0, ScreenshotBean()).status())

        // Type 1 sets the screen rotation: 1 is stored as 90 in persist.sys.orientation.
        assertEquals(true, call(12309, 4, 1, ValueBean(1)).body<ValueBean<Boolean>>().value)
        assertEquals("90", SystemProperties.get("persist.sys.orientation"))
    }

    @Test
    fun vpnConnectsReportsAndDisconnects() {
        val vpn = VpnContentBean("office", 1, "vpn.example.com", "user", "pass", "psk", 3000)
        // Action 6 connects, waiting up to the profile's timeOut. Action 5 reads the LegacyVpnInfo
        // state, and action 7 disconnects.
        assertEquals("0", call(12310, 6, 0, vpn).status())
        assertEquals(LegacyVpnInfo.STATE_CONNECTED, call(12310, 5, 0).body<ValueBean<Int>>().value)
        assertEquals(true, call(12310, 7, 0).body<ValueBean<Boolean>>().value)
        assertEquals(LegacyVpnInfo.STATE_DISCONNECTED, call(12310, 5, 0).body<ValueBean<Int>>().value)
        // A profile without a server never connects.
        assertEquals("4 connect vpn time out", call(12310, 6, 0, vpn.copy(serverPath = "", timeOut = 1500)).status())
    }

    @Test
    fun gpsAndOtgOnEachPlatform() {
        // Types 0 and 1 of what 12311 are each set and read back, in both directions.
        for (on in listOf(true, false)) {
            call(12311, 4, 0, ValueBean(on))
            assertEquals(on, call(12311, 5, 0).body<ValueBean<Boolean>>().value)
            call(12311, 4, 1, ValueBean(on))
            assertEquals(on, call(12311, 5, 1).body<ValueBean<Boolean>>().value)
        }
        val otg = File(root, "sys/bus/platform/drivers/usb20_otg/force_usb_mode")
        // The board's own platform keeps the mode in its sysfs node, rk312x in a property.
        for (platform in listOf(SystemProperties.get("ro.board.platform"), "rk312x")) {
            // Overriding ro.board.platform picks which path the following set and read take.
            ShadowSystemProperties.override("ro.board.platform", platform)
            for (status in listOf(0, 1)) {
                assertEquals("0", call(12312, 4, 0, ValueBean(status)).status())
                assertEquals(status, call(12312, 5, 0).body<ValueBean<Int>>().value)
            }
        }
        // Status 1, the last one set on each platform, is written to the board's node as 2 and to
        // rk312x's property as adb.
        assertEquals("2", otg.readText())
        assertEquals("adb", SystemProperties.get("persist.sys.usb.config"))
        // A platform that has neither path gives status 54.
        ShadowSystemProperties.override("ro.board.platform", "mt8788")
        assertEquals("54 unsupported platform: mt8788", call(12312, 5, 0).status())
    }

    @Test
    fun hotspotAndWifi() {
        // The module's start restores the saved hotspot state: let it finish first.
        BoundClient.awaitModulesStarted()
        // Each state is read back and also stored as ap_status.
        for (on in listOf(false, true)) {
            call(12313, 4, 1, ValueBean(on))
            assertEquals(on, call(12313, 5, 1).body<ValueBean<Boolean>>().value)
            assertEquals(on, DbHelper.getBoolean("ap_status"))
        }
        // A new configuration restarts the running hotspot with it.
        assertEquals("0", call(12313, 4, 2, WiFiApBean("Lobby", "secret99", 11)).status())
        // The read-back config has channel 6 rather than the 11 sent, and -1 as its fourth field.
        // The restart comes after the reply, so the router is polled for up to 5 s.
        assertEquals(WiFiApBean("Lobby", "secret99", 6, -1), call(12313, 5, 2).body<WiFiApBean>())
        val deadline = System.currentTimeMillis() + 5000
        while ((HostContextImpl.router.wifiApConfiguration?.SSID != "Lobby" ||
                HostContextImpl.router.wifiApEnabledState != WifiManager.WIFI_AP_STATE_ENABLED) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, HostContextImpl.router.wifiApEnabledState)
        assertEquals("Lobby", HostContextImpl.router.wifiApConfiguration.SSID)
        // An empty SSID gives status 3.
        assertEquals("3 ap param is null", call(12313, 4, 2, WiFiApBean("")).status())
        // Named by the default prefix, the hotspot takes the channel kept from the old settings,
        // and keeps it when it starts again.
        DbHelper.saveString("ap_SSID", "")
        DbHelper.saveInt("os_wifi_ap_channelid", 11)
        repeat(2) { call(12313, 4, 1, ValueBean(true)) }
        // Starting the hotspot twice must keep channel 11 both times.
        assertEquals(11, HostContextImpl.router.wifiApConfiguration.apChannel)

        for (on in listOf(true, false)) {
            // Setting what 12314 replies true for either value, and the value then reads back.
            assertEquals(true, call(12314, 4, 0, ValueBean(on)).body<ValueBean<Boolean>>().value)
            assertEquals(on, call(12314, 5, 0).body<ValueBean<Boolean>>().value)
        }
    }

    @Test
    fun mobileNetworkApnAndAirplaneMode() {
        // Roaming, mobile data and 4G are turned on. Reading back also gives the network type AUTO
        // in the advanced part, which was not sent.
        val settings = MobileNetworkBean(BasicConfigBean(dataRoaming = true, mobileData = true, enable4G = true))
        assertEquals("0", call(12315, 4, 0, settings).status())
        val read = call(12315, 5, 0).body<MobileNetworkBean>()
        assertEquals(listOf(true, true), listOf(read.basicConfigs!!.dataRoaming, read.basicConfigs!!.mobileData))
        assertEquals("AUTO", read.advanced!!.networkType)

        // A user-defined APN marked as used. The set replies true, and the read lists it with both
        // flags kept.
        val apn = APNInfo(apn = "cmnet", name = "China Mobile", mcc = "460", mnc = "00", isUsed = true, isUserDefined = true)
        assertEquals(true, call(12315, 4, 1, APNInfoBean(arrayListOf(apn))).body<ValueBean<Boolean>>().value)
        val apns = call(12315, 5, 1).body<APNInfoBean>().APNs!!
        assertEquals(listOf("cmnet"), apns.map { it.apn })
        assertTrue(apns[0].isUsed && apns[0].isUserDefined)

        // Type 2 is airplane mode. Switching it sends the AIRPLANE_MODE broadcast, and the last
        // one sent is checked.
        for (on in listOf(true, false)) {
            call(12315, 4, 2, ValueBean(on))
            assertEquals(on, call(12315, 5, 2).body<ValueBean<Boolean>>().value)
        }
        assertEquals("android.intent.action.AIRPLANE_MODE", shadowOf(app).broadcastIntents.last().action)
        // A set without a bean gives status 3.
        assertEquals("3 mobilenetwork set bean can not be null", call(12315, 4, 0).status())
    }

    @Test
    fun moduleStartRestoresApResetsOnTheKeyAndSetsThePin() {
        // The start restores the hotspot and sets the lock PIN, so it must finish first.
        BoundClient.awaitModulesStarted()
        // The hotspot was on (the default), so the start turned it on again.
        val deadline = System.currentTimeMillis() + 5000
        // The router may enable the hotspot after the start returns, so it is polled for up to 5
        // s.
        while (HostContextImpl.router.wifiApEnabledState != WifiManager.WIFI_AP_STATE_ENABLED && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, HostContextImpl.router.wifiApEnabledState)
        // The lock PIN is the device's own (the key store's too), not one fixed for every device.
        val pin = shadowOf(app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager).lastSetPassword
        // The policy shadow keeps the last password set, which must equal device_pin in DbHelper.
        assertEquals(DbHelper.getString("device_pin"), pin)
        assertNotEquals("123456", pin)
        // The start also schedules the 4G self-recovery task, 5 to 10 minutes out.
        val recovery = Module4GManagerL::class.java.getDeclaredField("selfRecovery4GScheduledFuture")
            .apply { isAccessible = true }.get(null) as ScheduledFuture<*>
        assertTrue(recovery.getDelay(TimeUnit.MINUTES) in 5..10)

        // Clears earlier service starts so that the reset's start is the next one.
        shadowOf(app).clearStartedServices()
        // The reset key's key-up broadcast leads to a factory reset. Idling the main looper runs
        // the receiver.
        app.sendBroadcast(Intent("com.android.reset.key.up"))
        shadowOf(Looper.getMainLooper()).idle()
        // Polls up to 100 times, 50 ms apart (about 5 s), because the reset's service start may
        // come later.
        val reset = (0 until 100).firstNotNullOfOrNull {
            Thread.sleep(50)
            shadowOf(app).nextStartedService
        }
        assertNotNull(reset)
        assertEquals(ExternalStorageFormatter.FORMAT_AND_FACTORY_RESET, reset!!.action)
    }
}
