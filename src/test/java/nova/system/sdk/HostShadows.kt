/*
 * Replaces parts of Robolectric's framework with host behaviour through shadow classes. The
 * context shadow serves extra system services, binds the app's own services and puts data folders
 * under the device root. The instrumentation shadow runs HostServices.start ahead of the app's
 * onCreate. The install-session shadow keeps committed sessions in a shared list that
 * HostServices.completeInstall answers and empties. The uevent shadow keeps a map from each
 * observer to its match string, and send walks that map.
 */
package nova.system.sdk

import android.app.Application
import android.app.Instrumentation
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.ServiceConnection
import android.content.pm.PackageInstaller
import android.graphics.Bitmap
import android.graphics.Color
import android.net.router.RouterManager
import android.os.Handler
import android.os.Looper
import android.os.UEventObserver
import android.view.FrameBuffer
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowPackageInstaller

/**
 * The host's part: the board's system services that Robolectric lacks, there from the start as on
 * the device: the hotspot router, and a frame buffer showing a 64x32 screen, red on its left half
 * and blue on its right. Binding one of the app's own services creates it and hands over its
 * onBind binder, as Android does. A package's data folder is /data/data/PACKAGE under the device
 * root, kept from one start to the next as on the board. The shadows here are set in
 * robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class HostContextImpl : ShadowContextImpl() {

    @RealObject
    private lateinit var context: Context

    companion object {
        /**
         * A single router and frame buffer serve every context, so all callers share their state.
         */
        val router = RouterManager()

        /**
         * Built on first request; for example pixel (31, 0) is red and (32, 0) is blue.
         */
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

    /**
     * Services are created on the main thread: a bind from another thread is done there.
     */
    @Implementation
    override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
        val component = service.component
        val app = RuntimeEnvironment.getApplication()
        // An implicit intent, or a service of another package, goes to Robolectric's usual
        // binding.
        if (component == null || component.packageName != app.packageName) {
            return super.bindService(service, conn, flags)
        }
        // Each bind creates a new service instance and calls its onBind. Registering that binder
        // for the component lets the super call deliver it to conn.
        val bind = {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<Service>
            val binder = Robolectric.buildService(type, service).create().get().onBind(service)
            shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
            super@HostContextImpl.bindService(service, conn, flags)
        }
        // On the main thread the bind happens now, and its result is returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return bind()
        }
        // From another thread the work is posted and true is returned at once, before the bind is
        // tried; the later bind's own result is dropped.
        Handler(Looper.getMainLooper()).post { bind() }
        return true
    }

    /**
     * mkdirs runs on every call, so a deleted folder is made again; its content stays under the
     * device root across starts.
     */
    @Implementation
    fun getDataDir(): File = FileUtils.devicePath("/data/data/" + context.packageName).apply { mkdirs() }

    @Implementation
    override fun getSystemService(name: String): Any? = when (name) {
        "router" -> router
        "framebuffer" -> frameBuffer
        else -> super.getSystemService(name)
    }
}

/**
 * The host's part: its own start comes before the app's (HostServices.start).
 */
@Implements(Instrumentation::class)
class HostInstrumentation : ShadowInstrumentation() {

    @Implementation
    fun callApplicationOnCreate(app: Application) {
        // Comes first so the board properties and reinstalled packages are in place when the app's
        // onCreate runs.
        HostServices.start(app)
        app.onCreate()
    }
}

/**
 * The host's part: a committed install session waits for the package installer's answer
 * (HostServices.completeInstall), where Robolectric's own would answer at once, without a status.
 */
@Implements(PackageInstaller.Session::class)
class HostInstallSession : ShadowPackageInstaller.ShadowSession() {

    companion object {
        /**
         * Shared by commit and HostServices.completeInstall, which may run on different threads,
         * so every access locks the list itself.
         */
        val committed = mutableListOf<IntentSender>()
    }

    @Implementation
    override fun commit(statusReceiver: IntentSender) {
        // The superclass is not called, so no status is sent until completeInstall answers.
        synchronized(committed) { committed.add(statusReceiver) }
    }
}

/**
 * The host's part: uevent observers without the kernel's socket (whose native wait would spin
 * under Robolectric); send() delivers a uevent as the kernel would.
 */
@Implements(UEventObserver::class, isInAndroidSdk = false)
class HostUEventObserver {

    @RealObject
    private lateinit var observer: UEventObserver

    companion object {
        /**
         * Holds one match per observer, so a second startObserving replaces the first. It is a
         * concurrent map, so observers may start or stop while send iterates.
         */
        private val matches = ConcurrentHashMap<UEventObserver, String>()

        /**
         * A uevent of the given KEY=value fields, each ended by a NUL as the kernel sends them, to
         * each observer whose match it contains.
         */
        fun send(vararg fields: String) {
            val message = fields.joinToString("") { it + "\u0000" }
            matches.forEach { (observer, match) ->
                if (message.contains(match)) {
                    // onUEvent runs synchronously on the thread that called send.
                    observer.onUEvent(UEventObserver.UEvent(message))
                }
            }
        }
    }

    @Implementation
    fun startObserving(match: String) {
        matches[observer] = match
    }

    @Implementation
    fun stopObserving() {
        matches.remove(observer)
    }
}
