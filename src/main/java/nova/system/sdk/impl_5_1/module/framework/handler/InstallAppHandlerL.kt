/*
 * Installs an APK from a file path through PackageInstaller and replies only after the system
 * reports the result. handleData creates a full-install session sized to the file and streams the
 * file into it with copyApkFile. It then stores the listener in the shared callbacks map under the
 * session id, and install commits the session with a broadcast PendingIntent. The system later
 * delivers the outcome to InstallIntentReceiver, which takes the listener back out of the map by
 * session id and answers it.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.text.TextUtils

import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * 安装app
 * 依赖于PackageInstaller实现
 * 这是一个异步接口，安装完成后会在broadcast中响应回请求
 */
class InstallAppHandlerL : SystemRequestHandler<ValueBean<String>?>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("InstallAppHandler")
    override fun handleData(
        data: ValueBean<String>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        logger.debug("handleRequest: {}", data?.value)
        // A null bean is rejected before any session exists, and its value is used as the APK path
        // from here on.
        if (data == null) {
            logger.error("packageName can not be null")
            listener.responseError(
                3,
                "packageName can not be null"
            )
            return
        }
        val application = NovaSystemSdkBaseApplication.context
        val apkFile = File(data.value)
        val packageManager = application.packageManager
        val packageInstaller = packageManager.packageInstaller
        val installParams =
            PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        // For a path that does not exist File.length() returns 0; the failure then shows up when
        // copyApkFile opens the file, and the session is abandoned there.
        installParams.setSize(apkFile.length())
        // createSession turns any exception into -1, which is the only failure value checked here.
        val sessionId = createSession(packageInstaller, installParams)
        if (sessionId == -1) {
            logger.error("create session error")
            listener.responseError(1, "create session error")
            return
        }
        val writeApkSuccess = copyApkFile(packageInstaller, sessionId, data.value)
        if (!writeApkSuccess) {
            logger.error("can not send apk file into install session")
            listener.responseError(
                1,
                "can not send apk file into install session"
            )
            return
        }
        // Stored before install() commits, so the listener is already in the map when the result
        // broadcast looks it up. From here on the reply comes from InstallIntentReceiver, not from
        // this method.
        callbacks[sessionId] = listener
        install(application, data.value, packageInstaller, sessionId)
    }

    /**
     * Wraps PackageInstaller.createSession so that any thrown exception becomes -1 instead of
     * escaping handleData.
     */
    private fun createSession(
        packageInstaller: PackageInstaller,
        installParams: PackageInstaller.SessionParams
    ): Int {
        var sessionId: Int
        try {
            sessionId = packageInstaller.createSession(installParams)
        } catch (e: Exception) {
            sessionId = -1
            e.printStackTrace()
        }
        return sessionId
    }

    private fun copyApkFile(
        packageInstaller: PackageInstaller,
        sessionId: Int,
        apkFilePath: String
    ): Boolean {
        // Streams the whole file into a session entry named app.apk. openWrite is given the file
        // length so the session knows the expected size.
        val apkFile = File(apkFilePath)
        try {
            packageInstaller.openSession(sessionId).use { session ->
                session.openWrite("app.apk", 0, apkFile.length()).use { sessionStream ->
                    FileInputStream(apkFile).use { inStream ->
                        val buffer: ByteArray = ByteArray(65536)
                        var count: Int
                        // read returns -1 at end of file, and each pass writes exactly count
                        // bytes. For example, a 75 536-byte file is written as one full 65
                        // 536-byte chunk followed by 10 000 bytes.
                        while (inStream.read(buffer).also { count = it } != -1) {
                            sessionStream.write(buffer, 0, count)
                        }

                        // Make sure that this write is really persisted.
                        session.fsync(sessionStream)
                    }
                }
            }
        } catch (e: Exception) {
            logger.error("copyApkFile error: ", e)
            // On any failure the session is abandoned so it is discarded instead of left open, and
            // false sends handleData to its error reply.
            packageInstaller.abandonSession(sessionId)
            return false
        }
        return true
    }

    /**
     * Builds the result broadcast for InstallIntentReceiver, carrying the path, the session id and
     * a package name read from the archive, then commits the session.
     */
    private fun install(
        context: Context,
        path: String,
        packageInstaller: PackageInstaller,
        sessionId: Int
    ) {
        logger.debug("start install")
        // Open the install session
        packageInstaller.openSession(sessionId).use { session ->
            val intent = Intent(context, InstallIntentReceiver::class.java)
            intent.putExtra("path", path)
            intent.putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId)
            // Stays empty when no name can be read; on success the receiver then replies with an
            // empty string.
            var packageName = ""
            val pm = context.packageManager
            if (pm != null) {
                // Parses the APK at path without installing it, asking for its activities and
                // services as well.
                val info = pm.getPackageArchiveInfo(
                    path, PackageManager.GET_ACTIVITIES
                            or PackageManager.GET_SERVICES
                )
                if (info != null) {
                    packageName = info.packageName
                    // If the parsed info has no package name, the application info is pointed at
                    // the file and its packageName is used instead.
                    if (TextUtils.isEmpty(packageName)) {
                        val applicationInfo = info.applicationInfo
                        if (applicationInfo != null) {
                            applicationInfo.sourceDir = path
                            applicationInfo.publicSourceDir = path
                            packageName = applicationInfo.packageName
                        } else {
                            logger.error("Package applicationInfo is null")
                        }
                    }
                } else {
                    logger.error("Package ArchiveInfo is null")
                    // Only a path exactly equal to Screen gets a fixed package name when parsing
                    // fails; any other unreadable path keeps the empty name.
                    if (path.contentEquals("Screen")) {
                        packageName = "nova.priv.terminal.screen"
                    }
                }
            } else {
                logger.error("packageManager is null")
            }
            intent.putExtra("packageName", packageName)
            // The session id is used as the request code, so each session gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT then only replaces the extras of an earlier
            // intent with the same id.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                sessionId,
                intent,
                // API 31 and up want the mutability said: the installer fills in the status
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            // Commit the session (this actually installs it.)
            session.commit(pendingIntent.intentSender)
        }
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<String>?>() {}.type
    }

    override fun getCommand(): Int {
        return makeCommand(
            0x3014, 0x02,
            0x00
        )
    }

    /**
     * Runs as a separate receiver instance created for the broadcast, so it reaches the waiting
     * listener only through the companion callbacks map.
     */
    class InstallIntentReceiver : BroadcastReceiver() {
        private val logger: IBaseLogger = LoggerManager.getRunningLogger("InstallIntentReceiver")

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                logger.warn("intent is null, not response")
                return
            }
            // -1 matches no stored session, so a broadcast without an id finds no callback.
            val sessionId =
                intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1)
            // A missing status counts as failure, so that case gets an error reply and never a
            // success.
            val status = intent.getIntExtra(
                PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE
            )
            val packageName = if(intent.getStringExtra("packageName") != null)
                        intent.getStringExtra("packageName")!!
                                else ""
            val extra = if(intent.getStringExtra("path") != null)
                    intent.getStringExtra("path")
                else ""
            // Uses remove rather than get, so each listener is answered at most once and finished
            // sessions do not stay in the map.
            val callback = callbacks.remove(sessionId)
            logger.info("get callback by sessionId:$sessionId. packageName:$packageName. status:$status. callback:$callback. path:$extra")
            // Any status other than STATUS_SUCCESS, including STATUS_PENDING_USER_ACTION, is
            // reported as error 3.
            if (status == PackageInstaller.STATUS_SUCCESS) {
                if (callback == null) {
                    logger.warn("install success, but callback is null")
                    return
                }
                callback.responseOk(
                    packageName
                )
            } else {
                logger.error("install error. status is: $status")
                if (callback != null) {
                    callback.responseError(
                        3, "install error. status is: $status"
                    )
                }
            }
        }
    }

    /**
     * Shared by every handler and receiver instance. As a ConcurrentHashMap, puts from handleData
     * and removes from onReceive need no extra locking.
     */
    companion object {
        // The waiting request of each install session
        val callbacks = ConcurrentHashMap<Int, IResponseListener<RequestContext<SystemRequest>>>()
    }
}
