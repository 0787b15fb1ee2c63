/*
 * Runs as a program rather than a test. main runs the run test through JUnitCore, which lets
 * Robolectric build the application, then exits with 0 or 1 according to the result. run reads
 * standard input line by line and turns each line into a SystemRequest or a TP packet sent through
 * BoundClient, printing the reply. Meanwhile a daemon thread prints each post from client.posts,
 * and launched drains the activities the service started. At end of input, run waits until no post
 * has come for 2 s and then stops HostServices.
 */
package nova.system.sdk

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import nova.system.sdk.inter.core.basecomponent.util.BitConverter
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket

/**
 * The README's start. Robolectric, the host, creates the real Application from the manifest; then
 * this client binds the service, registers its callback and sends each line of standard input as
 * a request, `MODULE WHAT ACTION TYPE [JSON]` (numbers decimal or 0x hex), or a TP register
 * request (see tp), printing each reply, each post it receives and each app launched. The device
 * root must be set (nova.device.root), so that no node of this machine is opened.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleClient {

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Fails at once with the message "set nova.device.root" when the property is missing.
            checkNotNull(System.getProperty("nova.device.root")) { "set nova.device.root" }
            // Running through JUnitCore is what lets RobolectricTestRunner set up the Android
            // environment.
            val result = JUnitCore().run(ExampleClient::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val client = BoundClient(app)
        // The host's screen: each app the service launches, at its start or on a request.
        val launched = { generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("launched ${it.component?.packageName}") } }
        // Prints the apps launched during the start, before any input is read.
        launched()
        // Written by the post thread and read by the final wait. Each post pushes the 2 s quiet
        // period back.
        var lastPost = System.currentTimeMillis()
        Thread {
            while (true) {
                // take blocks until the next post arrives. The thread is a daemon, so it never
                // keeps the JVM alive.
                val post = client.posts.take()
                lastPost = System.currentTimeMillis()
                println("post ${post.what}/${post.action}/${post.type}: ${post.data?.let { String(it) }}")
            }
        }.apply { isDaemon = true }.start()
        println("ready: MODULE WHAT ACTION TYPE [JSON]")
        System.`in`.bufferedReader().lineSequence().filter { it.isNotBlank() }.forEach { line ->
            if (line.trim().startsWith("TP")) {
                println(tp(client, line.trim().split(Regex("\\s+"))))
                return@forEach
            }
            // Splitting into at most 5 parts keeps the JSON, spaces included, whole in the last
            // part.
            val parts = line.trim().split(Regex("\\s+"), 5)
            // Each word is tried as a decimal first, then with Integer.decode, which also reads 0x
            // hex, so 0x3014 becomes 12308. Anything else becomes null.
            val numbers = parts.take(4).map { it.toIntOrNull() ?: runCatching { Integer.decode(it) }.getOrNull() }
            // Fewer than four words, or any word that is not a number, prints the usage line and
            // skips to the next line.
            if (numbers.size < 4 || numbers.contains(null)) {
                println("? MODULE WHAT ACTION TYPE [JSON]")
                return@forEach
            }
            val (module, what, action, type) = numbers.map { it!! }
            // The numbers are narrowed to what a SystemRequest holds: what to Short and action and
            // type to Byte. A what of 40000 therefore wraps to -25536.
            val request = SystemRequest(what.toShort(), action.toByte(), type.toByte(), parts.getOrNull(4))
            // An app install (12308/2/0) ends with the package installer's answer, the host's part.
            val apk = if (what == 12308 && action == 2 && type == 0) JsonUtil.fromJson(parts.getOrNull(4), ValueBean::class.java)?.value else null
            // For install requests only, the APK path is taken from the JSON's value field. While
            // the reply is awaited, the block completes that install and then calls
            // HostServices.tick.
            val response = client.request(module, request) {
                (apk as? String)?.let { HostServices.completeInstall(app, it) }
                HostServices.tick(app)
            }
            // A null response prints "no reply"; otherwise the param and the body as text are
            // printed.
            println(response?.let { "reply ${it.param}: ${it.data?.let { data -> String(data) }}" } ?: "no reply")
            launched()
        }
        // At the end of the input, posts still coming are printed until they stop for 2 s.
        while (System.currentTimeMillis() - lastPost < 2000) {
            Thread.sleep(100)
        }
        // Stops HostServices before run returns.
        HostServices.stop()
    }

    /**
     * `TP DEVICE PORT BOARD r ADDRESS LENGTH` or `TP DEVICE PORT BOARD w ADDRESS HEXDATA`: a register
     * read or write of a device (0 sender card, 1 receiving card, 2 function card, 3 distributor).
     */
    private fun tp(client: BoundClient, words: List<String>): String {
        // Words 1 to 3 are the device, port and board, each read with Integer.decode, so decimal
        // and 0x hex both work.
        val numbers = words.drop(1).take(3).map { runCatching { Integer.decode(it) }.getOrNull() }
        // The address is decoded as a Long and cut to an Int, so 0xFFFFFFFF becomes -1 instead of
        // failing to parse.
        val address = words.getOrNull(5)?.let { runCatching { java.lang.Long.decode(it).toInt() }.getOrNull() }
        // Needs exactly seven words, with r or w as the fifth.
        if (words.size != 7 || numbers.contains(null) || address == null || words[4] !in setOf("r", "w")) {
            return "? TP DEVICE PORT BOARD r ADDRESS LENGTH | TP DEVICE PORT BOARD w ADDRESS HEXDATA"
        }
        val (device, port, board) = numbers.map { it!! }
        val response = if (words[4] == "r") {
            // A read passes 0 where a write passes 1, with the length taken from the last word and
            // no data.
            client.tp(TPRequestPacket(device.toByte(), port.toByte(), board.toShort(), 0, address, words[6].toInt(), null))
        } else {
            // The write's length is the number of bytes the hex string yields.
            val data = BitConverter.hexStringToBytes(words[6])
            client.tp(TPRequestPacket(device.toByte(), port.toByte(), board.toShort(), 1, address, data.size, data))
        }
        // The reply is printed as its ack followed by any data in hex.
        return response?.let { "tp ${it.ack}: ${it.data?.let { data -> BitConverter.toHexString(data) } ?: ""}" } ?: "no reply"
    }
}
