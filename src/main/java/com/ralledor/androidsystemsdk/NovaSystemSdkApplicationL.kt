/*
 * Sets up the SDK when the application starts. Crash handling is set up in every process of the
 * app. Only the main process then goes on to initialise the database, wire the binder server into
 * the core, convert stored data, register the feature modules, delete old screen-service files and
 * start the screen service. The order matters because the base onCreate sets the shared context
 * that CrashHandler and the later steps read.
 */
package com.ralledor.androidsystemsdk

import android.content.Intent
import android.os.Process

import nova.system.sdk.base.NovaSystemBinderServer
import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.crash.CrashHandler
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.module.ModuleManager
import nova.system.sdk.impl_5_1.database.DbConvertForLollipop
import nova.system.sdk.impl_5_1.module.core.CoreModuleL
import nova.system.sdk.impl_5_1.module.extendbusiness.ExtendBusinessModuleL
import nova.system.sdk.impl_5_1.module.framework.FrameworkModuleL
import nova.system.sdk.impl_5_1.module.led.LedModuleL
import nova.system.sdk.impl_5_1.module.subdevice.SubDeviceModuleL
import nova.system.sdk.impl_5_1.module.vndk.VndkModuleL
import nova.system.sdk.inter.core.NovaSystemCallbackImpl
import nova.system.sdk.inter.core.NovaSystemManager
import nova.system.sdk.inter.core.ParamBuilder
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils

class NovaSystemSdkApplicationL : NovaSystemSdkBaseApplication() {

    companion object {
        const val SCREEN_PACKAGE_NAME = "nova.priv.terminal.screen"
        const val SCREEN_SERVICE_NAME = "nova.priv.terminal.screen.ScreenService"
        /**
         * Only an installed screen package whose version name equals this exact string has its APK
         * directories deleted.
         */
        const val UNUSED_SCREEN_VERSION = "3.3.0.0401.CTM2.9.1"
        const val SCREEN_PATH = "/data/app/ScreenServiceTerminal"
        const val SCREEN_PATH_JT = "/data/app/ScreenServiceTerminal_JT"
    }

    private val logger = LoggerManager.getRunningLogger("NovaSystemSdkApplicationL")

    override fun onCreate() {
        super.onCreate()
        CrashHandler.getInstance().init(context)
        val pkgName = getAppName(Process.myPid())
        logger.info("onCreate: pkgName() = $pkgName")

        // Any other process name, or a null name when no running process matches, returns here, so
        // secondary processes never register modules or start the screen service.
        if (pkgName != "com.ralledor.androidsystemsdk") return
        DbHelper.init(this)
        initCore()
        DbConvertForLollipop(context).convert()
        ModuleManager.registerModule(
            CoreModuleL(),
            VndkModuleL(),
            ExtendBusinessModuleL(),
            FrameworkModuleL(),
            LedModuleL(),
            SubDeviceModuleL()
        )
        removeUnusedApks()
        startScreenService()
    }

    private fun initCore() {
        // The callback is registered before initCore hands the same binder server object to
        // NovaSystemManager.
        NovaSystemBinderServer.registerCallback(NovaSystemCallbackImpl())
        NovaSystemManager.setBuilder(ParamBuilder()).initCore(NovaSystemBinderServer)
    }

    private fun startScreenService() {
        logger.info("startScreenService")
        // The string is used as the intent action, and setting the package makes the intent
        // explicit to the screen app.
        val intent = Intent(SCREEN_SERVICE_NAME)
        intent.setPackage(SCREEN_PACKAGE_NAME)
        startService(intent)
    }

    private fun removeUnusedApks() {
        logger.info("removeUnusedApks")
        // A missing package, or any lookup error, gives null, so nothing is deleted.
        val apkInfo = PMUtils.getInstalledAppInfo(SCREEN_PACKAGE_NAME) ?: return
        logger.info("apkInfo->[$apkInfo]")
        // Example: version name 3.3.0.0401.CTM2.9.1 deletes both directories, and any other
        // version leaves them in place.
        apkInfo.takeIf {
            UNUSED_SCREEN_VERSION == it.versionName
        }?.let {
            logger.info("do removeUnusedApks: $it")
            FileUtils.deleteFileOrDirectory(SCREEN_PATH)
            FileUtils.deleteFileOrDirectory(SCREEN_PATH_JT)
        }
    }

}
