package nova.system.sdk

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * The README's start. Robolectric, the host, creates the real Application from the manifest; then
 * this client binds the service, registers its callback and sends each line of standard input as
 * a request, `MODULE WHAT ACTION TYPE [JSON]` (numbers decimal or 0x hex), printing each reply and
 * each post it receives. The device root must be set (nova.device.root), so that no node of this
 * machine is opened.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleClient {

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            checkNotNull(System.getProperty("nova.device.root")) { "set nova.device.root" }
            val result = JUnitCore().run(ExampleClient::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val client = BoundClient(app)
        var lastPost = System.currentTimeMillis()
        Thread {
            while (true) {
                val post = client.posts.take()
                lastPost = System.currentTimeMillis()
                println("post ${post.what}/${post.action}/${post.type}: ${post.data?.let { String(it) }}")
            }
        }.apply { isDaemon = true }.start()
        println("ready: MODULE WHAT ACTION TYPE [JSON]")
        System.`in`.bufferedReader().lineSequence().filter { it.isNotBlank() }.forEach { line ->
            val parts = line.trim().split(Regex("\\s+"), 5)
            val numbers = parts.take(4).map { it.toIntOrNull() ?: runCatching { Integer.decode(it) }.getOrNull() }
            if (numbers.size < 4 || numbers.contains(null)) {
                println("? MODULE WHAT ACTION TYPE [JSON]")
                return@forEach
            }
            val (module, what, action, type) = numbers.map { it!! }
            val request = SystemRequest(what.toShort(), action.toByte(), type.toByte(), parts.getOrNull(4))
            // An app install (12308/2/0) ends with the package installer's answer, the host's part.
            val apk = if (what == 12308 && action == 2 && type == 0) JsonUtil.fromJson(parts.getOrNull(4), ValueBean::class.java)?.value else null
            val response = client.request(module, request) {
                (apk as? String)?.let { HostServices.completeInstall(app, it) }
                HostServices.tick(app)
            }
            println(response?.let { "reply ${it.param}: ${it.data?.let { data -> String(data) }}" } ?: "no reply")
        }
        // At the end of the input, posts still coming are printed until they stop for 2 s.
        while (System.currentTimeMillis() - lastPost < 2000) {
            Thread.sleep(100)
        }
    }
}
