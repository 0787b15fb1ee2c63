/*
 * Checks TP register access and the FPGA update on this board through BoundClient. tpWrite and
 * tpRead take the card (0 the sender, 1 the receiving card), port, board, a 32-bit address and the
 * data or length, and answer an ack (0 on success, 4 when refused) or the bytes read. Behind the
 * service, the tests look at the sender card's page file and at the SPI registers and flash of
 * HostServices.spi. They hold the receiving card through SpaceFactory.setBusy or the monitor of
 * HostServices.spi so that writes queue.
 */
package nova.system.sdk

import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import nova.system.sdk.impl_5_1.module.led.spi.contract.AddressAndFileMappingForSpiL
import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.SpaceFactory
import nova.system.sdk.inter.core.bean.ValueBean

/**
 * TP register access and the FPGA update on a TCC70 board (its own JVM, on target/device-tcc70):
 * the sender card's pages are files, the receiving card's spaces go to the "novaroot" service.
 */
@RunWith(RobolectricTestRunner::class)
class Tcc70LedModuleTest {

    private val client = BoundClient(RuntimeEnvironment.getApplication())

    private val root = File(System.getProperty("nova.device.root"))

    @Test
    fun senderCardPagesAreFilesAndTheOffsetGoesToTheReceivingCard() {
        val offset = byteArrayOf(0x10, 0x01, 0x20, 0x02)
        // Address 0x02000028 lands at byte 0x28 of speciality.bin, so four bytes fill 0x28 to
        // 0x2B.
        assertEquals(0, client.tpWrite(0, 0, 0, 0x02000028, offset).ack.toInt())
        assertArrayEquals(offset, File(AddressAndFileMappingForSpiL.SAVE_PATH, "speciality.bin").readBytes().copyOfRange(0x28, 0x2C))
        assertArrayEquals(offset, client.tpRead(0, 0, 0, 0x02000028, 4).data)
        // The same bytes are also passed on to the receiving card, one per register, in SPI
        // registers 22 to 25.
        assertEquals(listOf(0x10, 0x01, 0x20, 0x02), (22..25).map { HostServices.spi.readRegister(it) })
        assertEquals(0, client.tpWrite(0, 0, 0, 0x0300000C, byteArrayOf(5)).ack.toInt())
        assertArrayEquals(byteArrayOf(5), client.tpRead(0, 0, 0, 0x0300000C, 1).data)
        assertEquals(4, client.tpWrite(0, 0, 0, 0x00000002, byteArrayOf(1)).ack.toInt())
    }

    @Test
    fun receivingCardSpacesAndBusyQueueing() {
        for (space in intArrayOf(0x02000000, 0x06000000, 0x05000000, 0x01000000, 0x04000000)) {
            // Each space gets 16 copies of its top byte (2, 6, 5, 1 or 4) at offset 0x10, so data
            // that landed in another space would fail the read-back.
            val data = ByteArray(16) { (space shr 24).toByte() }
            assertEquals(0, client.tpWrite(1, 0, 0, space + 0x10, data).ack.toInt())
            assertArrayEquals(data, client.tpRead(1, 0, 0, space + 0x10, 16).data)
        }
        // A table write is kept in the card's flash too (the scanner alignment table's at 0x13A000).
        assertArrayEquals(ByteArray(16) { 4 }, flash(0x13A010, 16))
        // Only port 0 and board 0 (or all of them) are the receiving card.
        assertEquals(4, client.tpWrite(1, 1, 0, 0x06000010, byteArrayOf(1)).ack.toInt())

        SpaceFactory.setBusy(true)
        val queued = ByteArray(16) { 0x55 }
        // While the card is busy, the write still acks 0 but is only queued, so the read just
        // after it answers 16 zeros.
        assertEquals(0, client.tpWrite(1, 0, 0, 0x06000010, queued).ack.toInt())
        assertArrayEquals(ByteArray(16), client.tpRead(1, 0, 0, 0x06000010, 16).data)
        // Put back while the card stays busy, it still counts: ten more writes queue, the next is dropped.
        Thread.sleep(200)
        // By the rule above, values 1 to 10 queue and 11 is dropped, so 0x06000020 must end at 10.
        for (value in 1..11) client.tpWrite(1, 0, 0, 0x06000020, byteArrayOf(value.toByte()))
        SpaceFactory.setBusy(false)
        // The queued writes are done in order, from 50 ms after each came.
        assertArrayEquals(queued, awaitRead(0x06000010, queued))
        awaitRead(0x06000020, byteArrayOf(10))
        Thread.sleep(100)
        assertArrayEquals(byteArrayOf(10), client.tpRead(1, 0, 0, 0x06000020, 1).data)
    }

    @Test
    fun commandSpaceSavesToFlashAndWritesMeanwhileQueue() {
        val resolution = byteArrayOf(0x80.toByte(), 0x07, 0x38, 0x04)
        assertEquals(0, client.tpWrite(1, 0, 0, 0xF1000000.toInt(), resolution).ack.toInt())
        assertEquals(0, client.tpWrite(1, 0, 0, 0x02000040, byteArrayOf(1)).ack.toInt())
        // Each write went to flash too: cleared there behind the card's back, only the save puts it back.
        HostServices.spi.saveParamToFlash(0x2040, ByteArray(1))
        // The save waits for the card while the test holds it, so the parameter write comes during the save.
        synchronized(HostServices.spi) {
            // Bytes 0, 0 to command address 0x01000000 start the save of that parameter. The ack
            // comes at once although the save is still waiting, and the next parameter write is
            // queued behind it.
            assertEquals(0, client.tpWrite(1, 0, 0, 0x01000000, byteArrayOf(0, 0)).ack.toInt())
            assertEquals(0, client.tpWrite(1, 0, 0, 0x02000041, byteArrayOf(2)).ack.toInt())
        }
        assertArrayEquals(byteArrayOf(2), awaitRead(0x02000041, byteArrayOf(2)))
        assertArrayEquals(resolution, client.tpRead(1, 0, 0, 0xF1000000.toInt(), 4).data)
        assertArrayEquals(byteArrayOf(1), flash(0x2040, 1))

        val gamma = ByteArray(8) { 0x33 }
        assertEquals(0, client.tpWrite(1, 0, 0, 0x05000100, gamma).ack.toInt())
        HostServices.spi.saveParamToFlash(0x4100, ByteArray(8))
        // The first command byte picks what is saved: 0 restored the parameter at 0x2040, 3 saves
        // the table written at 0x05000100 into flash 0x4100, and 5 is refused with ack 4.
        assertEquals(0, client.tpWrite(1, 0, 0, 0x01000000, byteArrayOf(3, 0)).ack.toInt())
        awaitRead(0x05000100, gamma)
        assertArrayEquals(gamma, flash(0x4100, 8))
        // Meticulous gray has no save in FlashOperate.
        assertEquals(4, client.tpWrite(1, 0, 0, 0x01000000, byteArrayOf(5, 0)).ack.toInt())
    }

    /**
     * Reads length bytes of the card's flash at address through HostServices.spi into a new array.
     */
    private fun flash(address: Int, length: Int) = ByteArray(length).also { HostServices.spi.readDataFromFlash(address, it) }

    /** Reads the receiving card at the address until it answers the data (a read while busy answers the cache or zeros). */
    private fun awaitRead(address: Int, data: ByteArray): ByteArray {
        val deadline = System.currentTimeMillis() + 3000
        // Polls every 50 ms for at most 3 s and returns the last read even when it never matched,
        // so the caller's assert shows what the card holds.
        var read = client.tpRead(1, 0, 0, address, data.size).data
        while (!read.contentEquals(data) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            read = client.tpRead(1, 0, 0, address, data.size).data
        }
        return read
    }

    @Test
    fun fpgaUpdateGoesToTheNovarootService() {
        File(root, "sdcard/tcc70.bin").apply { parentFile.mkdirs(); writeBytes(ByteArray(4096) { 3 }) }
        // The file is written under the device root as sdcard/tcc70.bin while the call names
        // /sdcard/tcc70.bin, so the path is taken under that root. A file that does not exist
        // answers false.
        assertEquals(true, client.call(16384, 16400, 8, 2, ValueBean("/sdcard/tcc70.bin")).body<ValueBean<Boolean>>().value)
        assertEquals(false, client.call(16384, 16400, 8, 2, ValueBean("/sdcard/missing.bin")).body<ValueBean<Boolean>>().value)
    }
}
