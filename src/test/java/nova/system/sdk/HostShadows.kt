package nova.system.sdk

import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.graphics.Bitmap
import android.graphics.Color
import android.net.router.RouterManager
import android.view.FrameBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowPackageInstaller

/**
 * The host's part: the board's system services that Robolectric lacks, there from the start as on
 * the device. The hotspot router, and a frame buffer showing a 64x32 screen, red on its left half
 * and blue on its right. Set in robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class HostContextImpl : ShadowContextImpl() {

    companion object {
        val router = RouterManager()

        val frameBuffer by lazy {
            val screen = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)
            for (x in 0 until 64) {
                for (y in 0 until 32) {
                    screen.setPixel(x, y, if (x < 32) Color.RED else Color.BLUE)
                }
            }
            FrameBuffer(screen)
        }
    }

    @Implementation
    override fun getSystemService(name: String): Any? = when (name) {
        "router" -> router
        "framebuffer" -> frameBuffer
        else -> super.getSystemService(name)
    }
}

/**
 * The host's part: a committed install session waits for the package installer's answer
 * (HostServices.completeInstall), where Robolectric's own would answer at once, without a status.
 */
@Implements(PackageInstaller.Session::class)
class HostInstallSession : ShadowPackageInstaller.ShadowSession() {

    companion object {
        val committed = mutableListOf<IntentSender>()
    }

    @Implementation
    override fun commit(statusReceiver: IntentSender) {
        synchronized(committed) { committed.add(statusReceiver) }
    }
}
