/*
 * Drives module 24576 through BoundClient.call, checking either each reply's status string or its
 * JSON body. Side effects are checked in files under nova.device.root, which the program reads and
 * writes as device nodes. value unwraps replies whose body is a ValueBean. The tests cover the 4G
 * module's facts and controls (what 24677) and its firmware update with progress posts. They also
 * cover the network check (24678), the lights (24727), and what the module start leaves running:
 * blinking, a ping config, the watchdog feed and HDMI switch broadcasts.
 */
package nova.system.sdk

import android.app.Application
import android.os.Looper
import android.os.SystemProperties
import java.io.File
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand.ModuleMobileManagerL
import nova.system.sdk.impl_5_1.module.framework.Module4GManagerL
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.extendbusiness.led.bean.LedStatusBean
import nova.system.sdk.inter.extendbusiness.led.bean.TwinkleBean
import nova.system.sdk.inter.extendbusiness.network.bean.AtCommandBean
import nova.system.sdk.inter.extendbusiness.network.bean.Module4GBean
import nova.system.sdk.inter.extendbusiness.network.bean.ModuleUpdateBean
import nova.system.sdk.inter.extendbusiness.network.bean.PingConfigBean
import nova.system.sdk.inter.extendbusiness.network.bean.PingStateInfo

/**
 * The extendbusiness module (24576) through the bound service: the 4G module behind the modem's
 * stand-in, its firmware update, the network check against this machine, the lights, and what
 * the module starts.
 */
@RunWith(RobolectricTestRunner::class)
class ExtendBusinessModuleTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * JUnit makes a new instance for every test, so each test gets its own client.
     */
    private val client = BoundClient(app)

    /**
     * File throws on a null path, so these tests need nova.device.root to be set.
     */
    private val root = File(System.getProperty("nova.device.root"))

    /**
     * Every call goes to module 24576. The reply is read through status() or body().
     */
    private fun call(what: Int, action: Int, type: Int, bean: Any? = null) = client.call(24576, what, action, type, bean)

    /**
     * Inline and reified so that the ValueBean's element type reaches body; a plain generic would
     * be erased.
     */
    private inline fun <reified T> value(what: Int, action: Int, type: Int, bean: Any? = null): T =
        call(what, action, type, bean).body<ValueBean<T>>().value

    @Test
    fun moduleFactsFromUsbIdsAndTheModem() {
        // pid, vid and type come from the USB ids in the device image, and the strings below come
        // from the modem's answers.
        val module = call(24677, 5, 2).body<Module4GBean>()
        assertEquals(listOf(0x0125, 0x2C7C, 3), listOf(module.pid, module.vid, module.type))
        assertEquals(true, value<Boolean>(24677, 5, 5))
        assertEquals(true, value<Boolean>(24677, 5, 6))
        assertEquals("EC25EFAR06A06M4G", value<String>(24677, 5, 7))
        assertEquals("864508031234567", value<String>(24677, 5, 9))
        assertEquals("EC25", value<String>(24677, 5, 10))
        assertEquals(true, value<Boolean>(24677, 5, 8))
        // Writing 1 to the 4G light node shows that type 0 reads the node on every request instead
        // of keeping a value.
        File(root, "sys/class/leds/4g/brightness").writeText("1\n")
        assertEquals(1, value<Int>(24677, 5, 0))
    }

    @Test
    fun moduleControlThroughTheModem() {
        // In these calls action 4 sets and action 5 reads. Setting 0 writes 0 to the 4G light
        // node.
        assertEquals(true, value<Boolean>(24677, 4, 0, ValueBean(0)))
        assertEquals("0", File(root, "sys/class/leds/4g/brightness").readText())
        assertEquals(true, value<Boolean>(24677, 4, 1))

        // Type 12 reads back as 2 after setting 0, and as 1 after setting 1.
        assertEquals(true, value<Boolean>(24677, 4, 12, ValueBean(0)))
        assertEquals(2, value<Int>(24677, 5, 12))
        // The key is refused with status 36 while type 12 reads 2, and accepted once types 12 and
        // 11 are both set to 1.
        assertEquals("36 not Support SoftSim", call(24677, 4, 18, ValueBean("k3y")).status())
        assertEquals(true, value<Boolean>(24677, 4, 12, ValueBean(1)))
        assertEquals(1, value<Int>(24677, 5, 12))
        assertEquals(true, value<Boolean>(24677, 4, 11, ValueBean(1)))
        assertEquals(1, value<Int>(24677, 5, 11))
        assertEquals(true, value<Boolean>(24677, 4, 18, ValueBean("k3y")))

        // With type 3 the AT command goes through, and the modem's answer lines come back joined
        // by a newline. With type 1 it is refused because the module type is not 1.
        assertEquals("EC25\nOK", value<String>(24677, 4, 17, AtCommandBean("AT+CGMM", 3)))
        assertEquals("1 current mobileModuleType is not :1", call(24677, 4, 17, AtCommandBean("AT", 1)).status())

        // Reflection reads the static field that holds the 4G self-recovery task, which no request
        // reports.
        val recovery = Module4GManagerL::class.java.getDeclaredField("selfRecovery4GScheduledFuture").apply { isAccessible = true }
        // Setting false cancels that task and sets persist.log_server.enable to false. Setting
        // true schedules the task again, 5 to 10 minutes out.
        assertEquals(true, value<Boolean>(24677, 4, 4, ValueBean(false)))
        assertTrue((recovery.get(null) as ScheduledFuture<*>).isCancelled)
        assertEquals("false", SystemProperties.get("persist.log_server.enable"))
        value<Boolean>(24677, 4, 4, ValueBean(true))
        assertTrue((recovery.get(null) as ScheduledFuture<*>).getDelay(TimeUnit.MINUTES) in 5..10)
    }

    @Test
    fun firmwareUpdatePostsProgressToTheClient() {
        // Each bad path gets its own code: an empty path gives 401, a .bin path 403, and a missing
        // .zip 402.
        assertEquals(401, value<Int>(24677, 8, 15, ValueBean("")))
        assertEquals(403, value<Int>(24677, 8, 15, ValueBean("/tmp/firmware.bin")))
        assertEquals(402, value<Int>(24677, 8, 15, ValueBean("/tmp/missing-firmware.zip")))

        // A 4096-byte file named like a zip, holding bytes 0, 1, 2 and so on, wrapping at 256. Its
        // content is compared after the copy.
        val zip = File.createTempFile("firmware", ".zip").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        assertEquals(0, value<Int>(24677, 8, 15, ValueBean(zip.path)))
        // Type 15 reads true while the update runs and false once it has ended.
        assertEquals(true, value<Boolean>(24677, 5, 15))
        val updates = mutableListOf<ModuleUpdateBean>()
        // Collects posts until one has type 2 and a state other than 300. Every post must carry
        // the command 24677/5/16.
        while (updates.lastOrNull()?.let { it.type == 2 && it.state != 300 } != true) {
            // Each wait lasts up to 10 s, and a missing post fails the test instead of looping
            // forever.
            val post = client.posts.poll(10, TimeUnit.SECONDS)
            assertNotNull(post)
            assertEquals(SystemPost.makeCommand(24677, 5, 16), post!!.command)
            updates.add(post.body())
        }
        // Stage 1 must reach 50 with state 300 and stage 2 must reach 100 with state 300, before a
        // last post of type 2 with state 0.
        assertTrue(updates.contains(ModuleUpdateBean(1, 50, 300)))
        assertTrue(updates.contains(ModuleUpdateBean(2, 100, 300)))
        assertEquals(listOf(2, 0), updates.last().let { listOf(it.type, it.state) })
        // The update copies the zip, byte for byte, to data/modem/firmware.zip under the device
        // root.
        assertTrue(File(root, "data/modem/firmware.zip").readBytes().contentEquals(zip.readBytes()))
        assertEquals(false, value<Boolean>(24677, 5, 15))
    }

    @Test
    fun pingsThisMachine() {
        // A type 1 check against this machine. The config is stored and read back unchanged.
        val config = PingConfigBean(true, arrayListOf(PingConfigBean.PingConfig(1, true, "127.0.0.1")))
        assertEquals("0", call(24678, 4, 0, config).status())
        assertEquals(config, call(24678, 5, 0).body<PingConfigBean>())
        // Type 1 runs the check and reports whether it succeeded. Type 2 gives the last result's
        // state and url.
        assertEquals(true, value<Boolean>(24678, 5, 1))
        val last = call(24678, 5, 2).body<PingStateInfo>()
        assertEquals(listOf("true", "127.0.0.1"), listOf(last.state.toString(), last.url))

        // Type 2 pings the maker's hosts, which the setting points at this machine.
        call(24678, 4, 0, PingConfigBean(true, arrayListOf(PingConfigBean.PingConfig(2, true, ""))))
        assertEquals(true, value<Boolean>(24678, 5, 1))

        // Type 3 pings the given address at once; an empty address gives status 3.
        assertEquals(true, value<Boolean>(24678, 5, 3, ValueBean("127.0.0.1")))
        assertEquals("3 ping path null", call(24678, 5, 3, ValueBean("")).status())
        // A config with null networkConfigs is still stored, and running the check then gives
        // status 2.
        call(24678, 4, 0, PingConfigBean(true, null))
        assertEquals("2 networkConfigs is null", call(24678, 5, 1).status())
    }

    @Test
    fun lightsSetReadAndTwinkle() {
        // Light type 1 drives the system node and type 2 the internet node. Setting state 1 writes
        // 0 to the node, while reading back gives 1, so the node holds the inverse of the state.
        for ((type, node) in listOf(1 to "system", 2 to "internet")) {
            assertEquals(true, value<Boolean>(24727, 4, 0, LedStatusBean(type, 1)))
            assertEquals("0", File(root, "sys/class/leds/$node/brightness").readText())
            assertEquals(1, value<Int>(24727, 5, 0, ValueBean(type)))
            value<Boolean>(24727, 4, 0, LedStatusBean(type, 0))
            assertEquals(0, value<Int>(24727, 5, 0, ValueBean(type)))
        }
        // Two blinks of the internet light, a toggle every 100 ms, end with it on again.
        val internet = File(root, "sys/class/leds/internet/brightness")
        // Starts the internet light blinking. Sampling every 20 ms must then see both 0 and 1.
        assertEquals("0", call(24727, 6, 1, TwinkleBean(5, 2, 200, 2)).status())
        val seen = mutableSetOf<String>()
        // Twenty samples 20 ms apart cover about 400 ms.
        repeat(20) {
            // A write empties the node for a moment.
            internet.readText().takeIf { it.isNotEmpty() }?.let { seen.add(it) }
            Thread.sleep(20)
        }
        assertEquals(setOf("0", "1"), seen)
        // Once they are done, the same blinks start again.
        Thread.sleep(300)
        // The first blinks are over after 300 ms, so seeing more than one value in the next 400 ms
        // shows a new run began.
        call(24727, 6, 1, TwinkleBean(5, 2, 200, 2))
        assertTrue(internetLight(400).size > 1)
        // Action 7 stops the blinking and leaves the light on, which reads as 1.
        assertEquals("0", call(24727, 7, 1, ValueBean(2)).status())
        assertEquals(1, value<Int>(24727, 5, 0, ValueBean(2)))
        // Action 6 without a bean gives status 2.
        assertEquals("2 data is null", call(24727, 6, 1).status())
        // A new period for the business blinking takes the place of its old one.
        call(24727, 6, 1, TwinkleBean(5, 2, 200))
        call(24727, 6, 1, TwinkleBean(5, 2, 4000))
        // With the 4000 period in place of 200, at most two values appear in 600 ms.
        assertTrue(internetLight(600).size <= 2)
        call(24727, 7, 1, ValueBean(2))
        // Stopping a light with nothing left to stop.
        assertEquals("0", call(24727, 7, 1, ValueBean(2)).status())
    }

    /** The values the internet light takes within ms, one for each change. */
    private fun internetLight(ms: Long): List<String> {
        // Records changes only: a read that is empty mid-write, or equal to the last value, is
        // skipped.
        val values = mutableListOf<String>()
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // A write empties the node for a moment.
            File(root, "sys/class/leds/internet/brightness").readText().takeIf { it.isNotEmpty() && it != values.lastOrNull() }?.let { values.add(it) }
            Thread.sleep(20)
        }
        return values
    }

    @Test
    fun moduleStartTwinklesPingsFeedsWatchdogAndWatchesHdmi() {
        // The start stores a ping config with types 1 and 2. Once the main looper runs,
        // ModuleMobileManagerL holds a commandService.
        BoundClient.awaitModulesStarted()
        val ping = DbHelper.getJsonBean("pingAddress", PingConfigBean::class.java)!!
        assertEquals(listOf(1, 2), ping.networkConfigs!!.map { it.type })
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(ModuleMobileManagerL.commandService)

        val system = File(root, "sys/class/leds/system/brightness")
        val watchdog = File(root, "dev/watchdog")
        // Emptied, the node grows again with the next feed.
        watchdog.writeText("")
        val seen = mutableSetOf<String>()
        val deadline = System.currentTimeMillis() + 12000
        // Polls every 100 ms, for at most 12 s, until the watchdog node is non-empty again and the
        // system light has shown both values.
        while ((watchdog.length() == 0L || seen.size < 2) && System.currentTimeMillis() < deadline) {
            system.readText().takeIf { it.isNotEmpty() }?.let { seen.add(it) }
            Thread.sleep(100)
        }
        assertEquals(setOf("0", "1"), seen)
        assertTrue(watchdog.length() > 0)

        // A uevent for the hdmi2 switch with state 1 and then state 0 must produce the plug-in and
        // then the plug-out broadcast, as the last two broadcasts sent.
        HostUEventObserver.send("DEVPATH=/devices/virtual/switch/hdmi2", "SWITCH_STATE=1")
        HostUEventObserver.send("DEVPATH=/devices/virtual/switch/hdmi2", "SWITCH_STATE=0")
        val actions = shadowOf(app).broadcastIntents.map { it.action }
        assertEquals(listOf("nova.android.hdmi.plugin", "nova.android.hdmi.plugout"), actions.takeLast(2))
    }
}
