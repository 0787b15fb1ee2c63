/*
 * Drives the vndk module 8192 through BoundClient and checks its answers against files under the
 * nova.device.root directory and against in-process calls through VndkManager, SystemFuncManager
 * and DbHelper. Each call names a group (0x200A serial port, 8203 HDMI and display, 8205 AP
 * isolation, 8206 CPU), a command, a sub-id and an optional bean. Command 4 sets and 5 reads, and
 * failures show in status() as a code and a message. The serial test needs mkfifo on the host.
 */
package nova.system.sdk

import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import nova.platform.terminal.hw.com.SystemFuncManager
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.vndk.VndkManager
import nova.system.sdk.inter.vndk.external.bean.CpuInfoBean
import nova.system.sdk.inter.vndk.external.bean.CustomResolutionBean
import nova.system.sdk.inter.vndk.external.bean.EdidStatusBean
import nova.system.sdk.inter.vndk.external.bean.SerialPortBean
import nova.system.sdk.inter.vndk.external.bean.SystemSourceBean

/**
 * The vndk module (8192) through the bound service, on the device files of src/test/device.
 */
@RunWith(RobolectricTestRunner::class)
class VndkModuleTest {

    private val client = BoundClient(RuntimeEnvironment.getApplication())

    private val root = File(System.getProperty("nova.device.root"))

    private fun deviceFile(path: String) = File(root, path).readText().trim()

    @Test
    fun serialPortLoopsBackThroughAFifo() {
        // Any earlier ttyS7 is deleted and a FIFO made in its place, so bytes written to the port
        // come back on the next read; mkfifo must exit 0.
        val fifo = File(root, "dev/ttyS7").apply { delete() }
        assertEquals(0, ProcessBuilder("mkfifo", fifo.path).start().waitFor())

        assertEquals("1 serialPort is not open", client.call(8192, 0x200A, 5, 1, SerialPortBean(type = 3, length = 4)).status())
        // Command 6 starts port type 5 at 115200 and answers that type; the 5/2 query then answers
        // 1 for it.
        assertEquals(5, client.call(8192, 0x200A, 6, 1, SerialPortBean(type = 5, baudRate = 115200)).body<ValueBean<Int>>().value)
        assertEquals(1, client.call(8192, 0x200A, 5, 2, ValueBean(5)).body<ValueBean<Int>>().value)
        client.call(8192, 0x200A, 4, 1, SerialPortBean(type = 5, data = "hello".toByteArray()))
        val read = client.call(8192, 0x200A, 5, 1, SerialPortBean(type = 5, length = 16)).body<SerialPortBean>()
        // Asked for 16 bytes, the read answers length 5, only what was written, with the bytes in
        // data from index 0.
        assertEquals(5, read.length)
        assertEquals("hello", String(read.data, 0, read.length))
        assertEquals("3 invalid length: -1", client.call(8192, 0x200A, 5, 1, SerialPortBean(type = 5, length = -1)).status())

        // Command 7 stops type 5 and answers 1; after that, the same query reports the port not
        // open.
        assertEquals(1, client.call(8192, 0x200A, 7, 1, ValueBean(5)).body<ValueBean<Int>>().value)
        assertEquals("1 serialPort is not open", client.call(8192, 0x200A, 5, 2, ValueBean(5)).status())
        assertEquals("1 start 9 serial port failed", client.call(8192, 0x200A, 6, 1, SerialPortBean(type = 9)).status())
        assertEquals("2 data is null", client.call(8192, 0x200A, 6, 1).status())
    }

    @Test
    fun hdmiSwitchesAndReadsBack() {
        assertEquals("1", client.call(8192, 8203, 5, 2).body<ValueBean<String>>().value)

        assertEquals(true, client.call(8192, 8203, 4, 1, ValueBean(1)).body<ValueBean<Boolean>>().value)
        assertEquals("1", deviceFile("sys/class/leds/hdmi/brightness"))
        assertEquals(1, client.request(8192, 8203, 5, 1)!!.body<ValueBean<Int>>().value)
        // Back to the system's own output: its resolution is written to the HDMI input's EDID.
        client.call(8192, 8203, 4, 1, ValueBean(0))
        assertEquals(0, client.request(8192, 8203, 5, 1)!!.body<ValueBean<Int>>().value)
        val edid = File(root, "dev/adv7612_misc").readBytes()
        // Source 0 is the system's own output. Its resolution must match what
        // getResolutionFromEdid reads from dev/adv7612_misc, and a width above 0 shows the EDID
        // was not left blank.
        val output = client.call(8192, 8203, 5, 5, ValueBean(0)).body<EdidStatusBean>()
        assertTrue(output.width > 0)
        assertEquals(output, SystemFuncManager.getResolutionFromEdid(edid))

        // Each flag is set to false and then to true, so a read that always answered one fixed
        // value would fail.
        client.call(8192, 8203, 4, 10, ValueBean(false))
        assertEquals(false, client.call(8192, 8203, 5, 10).body<ValueBean<Boolean>>().value)
        client.call(8192, 8203, 4, 10, ValueBean(true))
        assertEquals(true, client.call(8192, 8203, 5, 10).body<ValueBean<Boolean>>().value)

        client.call(8192, 8203, 4, 11, ValueBean(2))
        assertEquals(2, client.call(8192, 8203, 5, 11).body<ValueBean<Int>>().value)

        assertEquals(true, client.call(8192, 8203, 4, 9, ValueBean(false)).body<ValueBean<Boolean>>().value)
        assertEquals("0", deviceFile("sys/class/display/HDMI/enable"))
        assertEquals("2 data is null", client.call(8192, 8203, 4, 1).status())
    }

    @Test
    fun displaySourcesAndEdid() {
        val modes = client.call(8192, 8203, 5, 7).body<Array<String>>()
        assertTrue(modes.contains("1280x720p-60"))

        client.call(8192, 8203, 4, 5, SystemSourceBean(0, EdidStatusBean(1280, 720, 60)))
        assertEquals(EdidStatusBean(1280, 720, 60), client.call(8192, 8203, 5, 5, ValueBean(0)).body<EdidStatusBean>())
        // The external source is what the HDMI input's EDID now says.
        assertEquals(EdidStatusBean(1280, 720, 60), client.call(8192, 8203, 5, 5, ValueBean(1)).body<EdidStatusBean>())
        // Source type 5 is refused with status 3 naming the type; only 0 and 1 are used above.
        assertEquals("3 system source type is error! type=5", client.call(8192, 8203, 4, 5, SystemSourceBean(5)).status())

        val internal = client.call(8192, 8203, 5, 6, ValueBean(0)).body<ValueBean<ByteArray>>().value
        // The internal EDID read through sub-id 6 parses back to the 1280x720 at 60 set through
        // sub-id 5, so setting a source rewrites its EDID.
        assertEquals(EdidStatusBean(1280, 720, 60), SystemFuncManager.getResolutionFromEdid(internal))
        val external = client.call(8192, 8203, 5, 6, ValueBean(1)).body<ValueBean<ByteArray>>().value
        assertArrayEquals(File(root, "dev/adv7612_misc").readBytes(), external)
        // In-process, as the LED module's adapters read it.
        assertArrayEquals(external, VndkManager.display.readEdidSpace(1))

        val custom = CustomResolutionBean(1366, 768)
        assertEquals(custom, client.call(8192, 8203, 4, 0, custom).body<CustomResolutionBean>())
        // The custom 1366x768 is echoed back and written to the TV addmode file with "p-60"
        // appended.
        assertEquals("1366x768p-60", deviceFile("sys/class/display/TV/addmode"))
    }

    @Test
    fun apIsolationSetsAndReadsBack() {
        // The loop sets 1 and then 0, so the second round shows the setting is not stuck. Each set
        // answers 1 and is stored under ap_Insulation_status through DbHelper.
        for (value in intArrayOf(1, 0)) {
            assertEquals(1, client.call(8192, 8205, 4, 0, ValueBean(value)).body<ValueBean<Int>>().value)
            assertEquals(value, client.call(8192, 8205, 5, 0).body<ValueBean<Int>>().value)
            assertEquals(value, DbHelper.getInt("ap_Insulation_status"))
        }
        assertEquals("3 isolation parameter is out of range", client.call(8192, 8205, 4, 0, ValueBean(2)).status())
        // A set with no bean is refused with status 3, not the 2 "data is null" of the other
        // groups.
        assertEquals("3 isolation set bean can not be null", client.call(8192, 8205, 4, 0).status())
        // In-process, as the framework module turns it on at start.
        VndkManager.getNetwork().setAPIsolationEnable(1)
        assertEquals(1, client.call(8192, 8205, 5, 0).body<ValueBean<Int>>().value)
    }

    @Test
    fun cpuInfoAndProcessInfo() {
        val cpu = client.call(8192, 8206, 5, 4).body<CpuInfoBean>()
        assertTrue(cpu.rate in 0f..100f)
        // The rate is only range-checked, 0 to 100, while the temperature must be exactly 45.5.
        assertEquals(45.5f, cpu.temperature)
        assertEquals("1 unsupported features", client.call(8192, 8206, 5, 8, ValueBean("com.example")).status())
    }
}
