/*
 * Drives the subdevice module 20480 through BoundClient and checks both its answers and the device
 * files under the directory named by the nova.device.root property. Command 4 with a bean sets a
 * value and 5 reads it back. Failures show either in the answer's param or in status(), which
 * gives a code followed by a message.
 */
package nova.system.sdk

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.subdevice.external.bean.RelayParamBean

/**
 * The subdevice module (20480) through the bound service, on the device files of src/test/device.
 */
@RunWith(RobolectricTestRunner::class)
class SubDeviceModuleTest {

    private val client = BoundClient(RuntimeEnvironment.getApplication())

    private val root = File(System.getProperty("nova.device.root"))

    @Test
    fun fanIsActiveLow() {
        // Setting the fan to 1 leaves "0" in its LED brightness file, so the value is inverted on
        // its way to the file, yet reading back still answers the 1 that was set.
        assertEquals(true, client.call(20480, 20496, 4, 0, ValueBean<Byte>(1)).body<ValueBean<Boolean>>().value)
        assertEquals("0", File(root, "sys/class/leds/fan/brightness").readText())
        assertEquals(1.toByte(), client.call(20480, 20496, 5, 0).body<ValueBean<Byte>>().value)
        client.call(20480, 20496, 4, 0, ValueBean<Byte>(0))
        assertEquals(0.toByte(), client.call(20480, 20496, 5, 0).body<ValueBean<Byte>>().value)
        assertEquals("2 data is null", client.call(20480, 20496, 4, 0).status())
    }

    @Test
    fun relaysLoraAndTheirErrors() {
        for (relay in 0..1) {
            for (status in intArrayOf(1, 0)) {
                assertEquals(true, client.call(20480, 20497, 4, 0, RelayParamBean(relay, status)).body<ValueBean<Boolean>>().value)
                assertEquals(status.toByte(), client.call(20480, 20497, 5, 0, ValueBean(relay)).body<ValueBean<Byte>>().value)
            }
        }
        assertEquals(true, client.call(20480, 20497, 5, 1).body<ValueBean<Boolean>>().value)
        assertEquals(true, client.call(20480, 20498, 5, 0).body<ValueBean<Boolean>>().value)

        // Relay 2 is refused: both the set and the read answer param 1 instead of a body.
        assertEquals(1, client.call(20480, 20497, 4, 0, RelayParamBean(2, 1)).param.toInt())
        assertEquals(1, client.call(20480, 20497, 5, 0, ValueBean(2)).param.toInt())
        assertEquals("2 data is null", client.call(20480, 20497, 4, 0).status())
    }
}
