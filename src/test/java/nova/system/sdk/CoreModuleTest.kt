/*
 * Runs the program under Robolectric as its manifest starts it, then talks to it through
 * BoundClient, which binds the service and sends module, what, action and type numbers. Each reply
 * carries a numeric param, 0 for success in these tests, and a byte body that JsonUtil decodes.
 * Most tests first call BoundClient.awaitModulesStarted, because the module start writes the
 * settings, receivers and monitors they then read. OldSettingsProvider serves the rows that
 * DbConvertForLollipop reads when it moves old settings into DbHelper.
 */
package nova.system.sdk

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.hardware.usb.UsbManager
import android.net.Uri
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import nova.system.sdk.base.broadcast.ReceiverListener
import nova.system.sdk.base.broadcast.UsbReceiver
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.module.ModuleManager
import nova.system.sdk.base.module.SuperModule
import nova.system.sdk.impl_5_1.database.DbConvertForLollipop
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.monitor.MonitorParamBuilder
import nova.system.sdk.inter.core.basecomponent.monitor.ThreadPoolMonitorManager
import nova.system.sdk.inter.core.basecomponent.thread.BaseThreadPoolExecutor
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.SystemInfoBean
import nova.system.sdk.inter.core.external.CoreManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.extendbusiness.network.bean.PingConfigBean
import nova.system.sdk.inter.framework.external.bean.APNInfoBean

/**
 * The program as Robolectric starts it from the manifest, and the core module's job through the
 * bound service. The device images come from src/test/device.
 */
@RunWith(RobolectricTestRunner::class)
class CoreModuleTest {

    /**
     * The Application that Robolectric created from the manifest. Every test shares it with
     * BoundClient.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun startRunsWholeAndTheServiceAnswersABoundClient() {
        // Starting the application already asked for this service. nextStartedService pops the
        // oldest recorded start, so this check must run before anything else starts a service.
        val screen = shadowOf(app).nextStartedService
        assertEquals("nova.priv.terminal.screen.ScreenService", screen.action)
        assertEquals("nova.priv.terminal.screen", screen.`package`)

        // This is the same request whose body systemInfoComesFromTheDeviceImages decodes. Here
        // only its param of 0 is checked, which shows the bound service answers.
        val response = BoundClient(app).request(7936, 7946, 5, 0)
        assertNotNull(response)
        assertEquals(0, response!!.param.toInt())
    }

    @Test
    fun systemInfoComesFromTheDeviceImages() {
        val response = BoundClient(app).request(7936, 7946, 5, 0)!!
        // The body is JSON bytes. String(bytes) uses the default charset, which is enough for
        // these ASCII values.
        val bean = JsonUtil.fromJson(String(response.data), SystemInfoBean::class.java)!!
        // Every expected value is read from the device image files under src/test/device, so
        // changing those files means changing these lines.
        assertEquals("NV2026A0001234", bean.sn)
        assertEquals("0a:1b:2c:3d:4e:5f", bean.LANMac)
        assertEquals("8452", bean.modelId)
        assertEquals("2026-03-01 10:20:30", bean.productionTime)
        assertEquals("A0001234", bean.defaultApSsidSuffix)
        assertEquals("301", bean.customModelId)
        assertEquals("T6-Custom", bean.customProductModel)
        assertEquals("T6", bean.productModel)
        assertEquals("AP-T6", bean.defaultApSsidPrefix)
        assertEquals("LCD", bean.cardType)
        assertTrue(bean.isSupportVideoSwitch)
        assertEquals("HDMI1", bean.portConfig!![0].portName)

        // CoreManager reads the same info in-process, with modelId parsed to an Int: the string
        // 8452 becomes the number 8452.
        val info = CoreManager.getSystemInfo()
        assertEquals("NV2026A0001234", info.sn())
        assertEquals(8452, info.modelId())
        assertEquals("T6", info.productModel())
        assertEquals("88888888", info.defaultApPassword())
    }

    @Test
    fun unknownCommandsAndModulesAreAnsweredAtOnce() {
        val client = BoundClient(app)
        // Module 7936 is known but this what, action and type are not. 0x7777 (30583) is no
        // registered module. Both must get the same error reply.
        for (module in intArrayOf(7936, 0x7777)) {
            // The 5000 ms timeout bounds the wait. A non-null response shows the service answered
            // instead of ignoring the request.
            val response = client.request(module, SystemRequest(7946, 9, 9, null as String?), 5000)
            assertNotNull(response)
            assertEquals(4, response!!.param.toInt())
            val error = JsonUtil.fromJson(String(response.data), ErrorDescriptionBean::class.java)!!
            assertTrue(error.errorDiscription!!.startsWith("not support"))
        }
    }

    @Test
    fun bodyInAnUnknownEncodingIsError1() {
        // A data type of 7 with raw bytes is an encoding the service does not decode, so the reply
        // carries param 1.
        val request = SystemRequest(7946, 5, 0, 7, byteArrayOf(1, 2))
        val response = BoundClient(app).request(7936, request)!!
        assertEquals(1, response.param.toInt())
        // A reply keeps the request's data type, so the error text, not being bytes, is left out.
        assertNull(response.data)
    }

    @Test
    fun oldSettingsAreMovedOnceElseDefaultsAreWritten() {
        // Waits for the module start, which writes the defaults this test reads first.
        BoundClient.awaitModulesStarted()
        // The start found no old settings app.
        assertTrue(DbHelper.getBoolean("ap_status"))
        // The defaults written when nothing was moved: hotspot on, isolation 0, channel 6 and an
        // empty prefix.
        assertEquals(0, DbHelper.getInt("ap_Insulation_status"))
        assertEquals(6, DbHelper.getInt("ap_Channel_id"))
        assertEquals("", DbHelper.getString("ap_prefix"))
        assertTrue(DbHelper.getStringSet("rebootStartApp").isEmpty())
        // A key never saved reads as an empty set, not null, just like the empty rebootStartApp.
        assertTrue(DbHelper.getStringSet("neverStored").isEmpty())

        // Registering the provider under AUTHORITY makes it answer the queries that
        // DbConvertForLollipop sends to the old settings app.
        Robolectric.buildContentProvider(OldSettingsProvider::class.java).create(OldSettingsProvider.AUTHORITY)
        // Setting db_convert_flag to 0 lets the next convert run. The convert at the end of the
        // test shows that this run marks the move as done.
        DbHelper.saveInt("db_convert_flag", 0)
        DbConvertForLollipop(app).convert()
        // Each value arrives under a new key, and its type is converted: the channel string 11 is
        // saved as the int 11 under ap_Channel_id.
        assertEquals("NOVA-", DbHelper.getString("ap_prefix"))
        assertEquals("secret12", DbHelper.getString("ap_pswd"))
        assertEquals(11, DbHelper.getInt("ap_Channel_id"))
        // The true default would be returned for a missing key, so reading false proves a value
        // was written.
        assertFalse(DbHelper.getBoolean("ap_status", true))
        assertEquals(1, DbHelper.getInt("ap_Insulation_status"))
        // pingAddress gets the provider's network_check_config JSON, and userDefinedAPN gets its
        // own JSON; each parses back into its bean.
        val ping = DbHelper.getJsonBean("pingAddress", PingConfigBean::class.java)!!
        assertEquals("10.1.1.1", ping.networkConfigs!![0].address)
        val apn = DbHelper.getJsonBean("userDefinedAPN", APNInfoBean::class.java)!!
        assertEquals("cmnet", apn.APNs!![0].apn)
        // Of the three packageMonitor rows, only the player package reaches rebootStartApp. The
        // row with _startup 0 and the screen package are both left out.
        assertEquals(setOf("com.example.player"), DbHelper.getStringSet("rebootStartApp"))

        // A value changed after the move must survive a second convert, because the flag now marks
        // the move as done.
        DbHelper.saveString("ap_prefix", "changed")
        DbConvertForLollipop(app).convert()
        assertEquals("changed", DbHelper.getString("ap_prefix"))
    }

    @Test
    fun modulesRegisteredInTwoCallsAreInitialisedOnce() {
        BoundClient.awaitModulesStarted()
        // Counts createRequestHandler calls across both modules. It is atomic because the calls
        // may come from a thread other than the test's.
        val inits = AtomicInteger()
        // A local SuperModule whose command code is its constructor argument, so the two instances
        // differ.
        class Counted(private val code: Int) : SuperModule() {
            override fun getCommand() = code
            override fun createRequestHandler() { inits.incrementAndGet() }
            override fun onCreate() {}
        }
        // Two separate registerModule calls. Each module must be initialised exactly once, not
        // again when the second one arrives.
        ModuleManager.registerModule(Counted(1))
        ModuleManager.registerModule(Counted(2))
        // Polls in 20 ms steps, for at most 10 s, until both counts arrive.
        val deadline = System.currentTimeMillis() + 10000
        while (inits.get() < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Waiting again lets any repeated initialisation finish before the count is read, so a
        // duplicate would show up as 3.
        BoundClient.awaitModulesStarted()
        assertEquals(2, inits.get())
    }

    @Test
    fun aPoolHasOneMonitorThreadUntilItsMonitorIsRemoved() {
        BoundClient.awaitModulesStarted()
        // A one-thread pool named probe. Its monitor thread is found below by the name
        // probe_monitor.
        val pool = object : BaseThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue(), "probe") {
            override fun getLogger() = LoggerManager.getRunningLogger("probe")
        }
        fun monitorThreads() = Thread.getAllStackTraces().keys.filter { it.name == "probe_monitor" }
        // Adding the same pool twice must still leave a single monitor thread.
        ThreadPoolMonitorManager.getInstance().addMonitor(pool, MonitorParamBuilder())
        ThreadPoolMonitorManager.getInstance().addMonitor(pool, MonitorParamBuilder())
        assertEquals(1, monitorThreads().size)
        ThreadPoolMonitorManager.getInstance().removeMonitor(pool)
        // Each monitor thread gets up to 5 s to end after removal before the threads are listed
        // again.
        monitorThreads().forEach { it.join(5000) }
        assertTrue(monitorThreads().isEmpty())
        // Shutting the pool down ends its own worker thread too.
        pool.shutdown()
    }

    @Test
    fun aReceiverRegisteredAgainGetsIntents() {
        BoundClient.awaitModulesStarted()
        // Collects the action of each intent the listener sees. The poll below waits up to 5 s for
        // one.
        val actions = LinkedBlockingQueue<String>()
        val listener = ReceiverListener { _, intent -> actions.add(intent.action) }
        val receiver = UsbReceiver()
        receiver.registerReceiver(listener)
        // Unregistering and then registering the same receiver and listener again must leave it
        // receiving.
        receiver.unregisterReceiver()
        receiver.registerReceiver(listener)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        // Idling the main looper delivers the pending broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(UsbManager.ACTION_USB_DEVICE_ATTACHED, actions.poll(5, TimeUnit.SECONDS))
        receiver.unregisterReceiver()
    }

    /**
     * The old settings app's provider, with its two tables.
     */
    class OldSettingsProvider : ContentProvider() {
        /**
         * Settings rows keyed by identifier. A key not in the map gives an empty cursor.
         */
        companion object {
            const val AUTHORITY = "nova.priv.terminal.syssetting.provider.SystemInfoProvider"
            private val settings = mapOf(
                "userWifiApPrefix" to "NOVA-",
                "userWifiApPswd" to "secret12",
                "userWifiApChannelId" to "11",
                "wifiApEnabled" to "true",
                "wifiApSwitchState" to "1",
                "apWallStatus" to "true",
                "network_check_config" to """{"enable":true,"networkConfigs":[{"type":1,"enable":true,"address":"10.1.1.1"}]}""",
                "userDefinedAPN" to """{"APNs":[{"apn":"cmnet","name":"China Mobile","isUserDefined":true}]}"""
            )
        }

        /**
         * Returning true marks the provider as created.
         */
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
            // The packageMonitor table: one row per package, where _startup is 1 or 0 and _tag is
            // null.
            if (uri.lastPathSegment == "packageMonitor") {
                val cursor = MatrixCursor(arrayOf("_packageName", "_action", "_startup", "_packageType", "_is_monitor", "_tag"))
                cursor.addRow(arrayOf("com.example.player", "start", 1, 0, 1, null))
                cursor.addRow(arrayOf("nova.priv.terminal.screen", "start", 1, 0, 1, null))
                cursor.addRow(arrayOf("com.example.idle", "start", 0, 0, 1, null))
                return cursor
            }
            // Any other path is the settings table. Its key is the first selection argument, which
            // must not be null, and the row holds the key, its value, _funcType 0 and no tags.
            val cursor = MatrixCursor(arrayOf("_identifier", "_value", "_funcType", "_tags"))
            settings[selectionArgs!![0]]?.let { cursor.addRow(arrayOf(selectionArgs[0], it, 0, null)) }
            return cursor
        }

        override fun getType(uri: Uri): String? = null

        /**
         * Writes store nothing and report nothing changed.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }
}
