/*
 * The base application stores itself in a static context when created, so other code can reach it
 * without being passed one, and it names the logging process. It can also look up a process name
 * by pid.
 */
package nova.system.sdk.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context

import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

open class NovaSystemSdkBaseApplication : Application() {

    companion object {
        /**
         * Reading this before onCreate runs throws, because it is lateinit. The JvmName keeps the
         * property getter from clashing with getContext, which Java callers use.
         */
        @get:JvmName("getContextValue")
        lateinit var context: Context
            private set

        @JvmStatic
        fun getContext(): Context = context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        LoggerManager.setProcessName("nova_sdk")
    }

    /**
     * 根据进程PID获取进程名
     */
    protected fun getAppName(pid: Int): String? {
        var processName: String? = null
        val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val procList = activityManager.runningAppProcesses
        // return@lit only skips to the next element, so the scan never stops early. If several
        // entries share the pid the last one wins, and no match returns null.
        procList.forEach lit@{
            try {
                if (it.pid == pid) {
                    processName = it.processName
                    return@lit
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return processName
    }

}
