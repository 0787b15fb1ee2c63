/*
 * Drives the LED and TP register paths end to end through BoundClient. Each test writes or calls,
 * then checks the effect in files under the device root named by nova.device.root: the SPI device
 * file, read as the FPGA's physical space, the solidify image and its partition, and the
 * device-name file. The helpers fpga and assertWrittenAndRead read the SPI file directly. That way
 * a register write is confirmed both in the backing file and by reading it back through the
 * client.
 */
package nova.system.sdk

import android.app.Application
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import nova.platform.terminal.hw.com.SystemFuncManager
import nova.system.sdk.impl_5_1.module.led.spi.contract.AddressAndFileMappingForSpiL
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemPost
import nova.system.sdk.inter.led.bean.FpgaInfoBean
import nova.system.sdk.inter.led.bean.FpgaSolidifyBean
import nova.system.sdk.inter.vndk.external.bean.EdidStatusBean

/**
 * The LED module (16384) and TP register access on a board that isn't a TCC70 (the default device
 * is a T6): the sender card's FPGA behind its SPI port, the cards it relays to, and the FPGA jobs.
 */
@RunWith(RobolectricTestRunner::class)
class LedModuleTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private val client = BoundClient(app)

    /**
     * File rejects a null path, so construction throws if nova.device.root is unset.
     */
    private val root = File(System.getProperty("nova.device.root"))

    /** The FPGA's physical space. */
    private fun fpga(address: Int, length: Int) = RandomAccessFile(File(root, "dev/spi_misc"), "r").use {
        // Opened read-only on each call, so each check sees what the last write left; reading past
        // the file's end throws EOFException.
        ByteArray(length).also { bytes -> it.seek(address.toLong()); it.readFully(bytes) }
    }

    /**
     * Checks one address three ways: the write's ack is 0, the bytes sit at physical in the FPGA
     * file, and a read through the client returns them with ack 0.
     */
    private fun assertWrittenAndRead(address: Int, physical: Int, data: ByteArray) {
        assertEquals(0, client.tpWrite(0, 0, 0, address, data).ack.toInt())
        assertArrayEquals(data, fpga(physical, data.size))
        val read = client.tpRead(0, 0, 0, address, data.size)
        assertEquals(0, read.ack.toInt())
        assertArrayEquals(data, read.data)
    }

    @Test
    fun senderCardFpgaPagesMapToPhysicalAddresses() {
        // The speciality page 0x02000000 keeps the low offset: 0x02000010 lands at 0x0010.
        assertWrittenAndRead(0x02000010, 0x0010, byteArrayOf(1, 2, 3))
        // 0x03001004 lands at 0x5004 and 0x03100008 at 0x0C08, so the page itself decides the
        // physical place, not only the offset.
        assertWrittenAndRead(0x03001004, 0x5004, byteArrayOf(4, 5))
        assertWrittenAndRead(0x03100008, 0x0C08, byteArrayOf(6))
        // Past the speciality page's 256 registers a write is taken but not sent.
        assertEquals(0, client.tpWrite(0, 0, 0, 0x02000100, byteArrayOf(9)).ack.toInt())
        assertEquals(0, fpga(0x0100, 1)[0].toInt())

        // Each write is saved in the solidify image: a region a page, after its 8-byte header
        // (physical start and length, big-endian); the speciality page comes first. A scanner page
        // past port 3 has no region there, so it isn't saved.
        assertEquals(0, client.tpWrite(0, 0, 0, 0x03004010, byteArrayOf(7, 7)).ack.toInt())
        val image = File(root, "mnt/sdcard/nova/viplex_terminal/config/HWFPGAConfig/fpgaRegData.hex").readBytes()
        assertEquals(30160, image.size)
        // The first header gives start 0 and length 256, the speciality page. Its bytes follow at
        // 8 plus their offset, so 0x10 to 0x12 hold 1, 2, 3 from the first write.
        assertEquals(listOf(0, 256), ByteBuffer.wrap(image, 0, 8).let { listOf(it.int, it.int) })
        assertArrayEquals(byteArrayOf(1, 2, 3), image.copyOfRange(8 + 0x10, 8 + 0x13))
        // The solidify command writes that image to the solidify partition.
        assertEquals(0, client.tpWrite(0, 0, 0, 0x01000001, byteArrayOf(1)).ack.toInt())
        // Only the image's length is compared, since the partition file may be longer.
        assertArrayEquals(image, File(root, "dev/block/mmcblk0p17").readBytes().copyOf(image.size))

        // A read at 0x0B000000 and a write on the hardware page (page 0) both answer ack 4 rather
        // than 0.
        assertEquals(4, client.tpRead(0, 0, 0, 0x0B000000, 4).ack.toInt())
        assertEquals(4, client.tpWrite(0, 0, 0, 0x00000010, byteArrayOf(1)).ack.toInt())
    }

    @Test
    fun senderCardFilePagesEdidAndResolutionBuffer() {
        // The hardware page holds the model id (8452) at 2 and the production date and SN at 22.
        assertArrayEquals(byteArrayOf(0x04, 0x21), client.tpRead(0, 0, 0, 0x00000002, 2).data)
        assertArrayEquals(byteArrayOf(0x20, 0x26, 0x03, 0x01, 0xA0.toByte(), 0x00, 0x12, 0x34),
            client.tpRead(0, 0, 0, 0x00000016, 8).data)
        // Each of these three pages takes a 4-byte name and reads it back.
        for (page in intArrayOf(0x05000000, 0x09000020, 0x14000018)) {
            assertEquals(0, client.tpWrite(0, 0, 0, page, "name".toByteArray()).ack.toInt())
            assertEquals("name", String(client.tpRead(0, 0, 0, page, 4).data))
        }
        // The last page's offset 0x18 is the same offset in device_name.bin, which holds the
        // written name at bytes 0x18 to 0x1B.
        assertEquals(File(AddressAndFileMappingForSpiL.SAVE_PATH, "device_name.bin").readBytes().copyOfRange(0x18, 0x1C).let { String(it) }, "name")

        val output = client.call(8192, 8203, 5, 5, ValueBean(0)).body<EdidStatusBean>()
        val edid = client.tpRead(0, 0, 0, 0x08000000, 256)
        // The output resolution from the call must equal the one parsed from the 256-byte EDID
        // read at 0x08000000.
        assertEquals(output, SystemFuncManager.getResolutionFromEdid(edid.data))
        client.call(8192, 8203, 4, 5, mapOf("type" to 0, "edidStatusBean" to EdidStatusBean(3840, 2160, 60)))
        // 3840 is 0x0F00 and 2160 is 0x0870, each written low byte first (0x00 0x0F, then 0x70
        // 0x08), followed by the 60 Hz rate.
        assertArrayEquals(byteArrayOf(0, 0, 0x00, 0x0F, 0x70, 0x08, 60, 0),
            client.tpRead(0, 0, 0, 0x02200120, 8).data)
    }

    @Test
    fun cardsBehindTheSenderCardAnswerThroughTheRelay() {
        // Data begins with the device number, so each relayed card's round trip can be told apart.
        for (device in 1..3) {
            val data = byteArrayOf(device.toByte(), 7, 8)
            assertEquals(0, client.tpWrite(device, 1, 2, 0x02000040, data).ack.toInt())
            val read = client.tpRead(device, 1, 2, 0x02000040, 3)
            assertEquals(0, read.ack.toInt())
            assertArrayEquals(data, read.data)
        }
        // Another board has registers of its own.
        assertArrayEquals(byteArrayOf(0, 0, 0), client.tpRead(1, 1, 3, 0x02000040, 3).data)
    }

    @Test
    fun fpgaUpdateInfoAndSolidify() {
        // The id is 34 bytes long.
        val id = """{"name":"T6-FPGA","version":"2.1"}""".toByteArray()
        // Builds a 1024-byte header: the id length as a little-endian int at 16, a little-endian
        // 16-bit sum of bytes 0 to 21 at 22, and the id from 24. Only the length byte is non-zero
        // in that range, so the sum is 34.
        val header = ByteArray(1024).also {
            ByteBuffer.wrap(it, 16, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(id.size)
            val sum = (0 until 22).sumOf { i -> it[i].toInt() and 0xff }
            ByteBuffer.wrap(it, 22, 2).order(java.nio.ByteOrder.LITTLE_ENDIAN).putShort(sum.toShort())
            id.copyInto(it, 24)
        }
        // 2048 bytes of 7 follow the header; the path given to the call is /sdcard/fpga.bin under
        // the device root.
        val image = File(root, "sdcard/fpga.bin").apply { parentFile.mkdirs(); writeBytes(header + ByteArray(2048) { 7 }) }
        // The call answers true on accepting the file; the update's own result arrives later as a
        // post.
        assertEquals(true, client.call(16384, 16400, 8, 2, ValueBean("/sdcard/fpga.bin")).body<ValueBean<Boolean>>().value)
        // Waits up to 5 seconds; a null result fails the next assertion.
        val post = client.posts.poll(5, TimeUnit.SECONDS)
        assertNotNull(post)
        assertEquals(SystemPost.makeCommand(16400, 5, 2), post!!.command)
        assertEquals(true, post.body<ValueBean<Boolean>>().value)
        // Name and version come from the JSON id in the header.
        assertEquals(FpgaInfoBean("T6-FPGA", "2.1"), client.call(16384, 16400, 5, 0).body<FpgaInfoBean>())
        // A missing file is refused at once with false.
        assertEquals(false, client.call(16384, 16400, 8, 2, ValueBean("/sdcard/missing.bin")).body<ValueBean<Boolean>>().value)
        image.delete()

        val solid = byteArrayOf(9, 8, 7, 6)
        // Only the first 3 of the 4 bytes reach the partition, as the length 3 sets.
        assertEquals("0", client.call(16384, 16400, 4, 1, FpgaSolidifyBean(solid, 3)).status())
        assertArrayEquals(byteArrayOf(9, 8, 7), File(root, "dev/block/mmcblk0p17").readBytes().copyOf(3))
        // With no body the status text is "2 data is null".
        assertEquals("2 data is null", client.call(16384, 16400, 4, 1).status())
    }

    @Test
    fun hdmiModeSwitchesTheSenderCard() {
        // Mode 1 leaves 0x58, 0 at FPGA address 0x20, and mode 0 leaves 0xFF, 1.
        client.call(8192, 8203, 4, 1, ValueBean(1))
        assertArrayEquals(byteArrayOf(0x58, 0), fpga(0x20, 2))
        client.call(8192, 8203, 4, 1, ValueBean(0))
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 1), fpga(0x20, 2))
    }
}
