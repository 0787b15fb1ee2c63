/*
 * Exposes the process-wide binder server to bound clients. Every bind returns the same
 * NovaSystemBinderServer object, so all clients share its callback table. The other lifecycle
 * methods only log and keep the default Service behaviour, including the start mode that
 * onStartCommand returns.
 */
package com.ralledor.androidsystemsdk

import android.app.Service
import android.content.Intent
import android.os.IBinder

import nova.system.sdk.base.NovaSystemBinderServer
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

class NovaSystemSdkServiceL : Service() {

    private val logger = LoggerManager.getRunningLogger("NovaSystemSdkService")

    override fun onCreate() {
        super.onCreate()
        logger.info("onCreate()")
    }

    override fun onBind(intent: Intent?): IBinder {
        logger.info("onBind()")
        return NovaSystemBinderServer
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.info("onStartCommand: flags = $flags, startId = $startId")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.info("onDestroy()")
    }

}
