package nova.system.sdk.impl_5_1.module.framework

import android.app.ActivityManager
import android.content.Context
import android.text.format.Formatter

import java.util.concurrent.TimeUnit

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.impl_5_1.module.framework.handler.bean.AppAliveBean
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.thread.ScheduleTimerExecutor
import nova.system.sdk.inter.framework.external.FrameworkManager

/**
 * Relaunches listed apps that are not running, as far as free memory allows. startKeepLive
 * schedules one shared task every 10 seconds, and stopKeepLive cancels it. Each run reads the
 * stored AppAliveBean and checks each non-empty package name against running process names. It
 * launches a missing app only if its configured level is at least the current memory level. That
 * level runs from 1 (at least half of RAM free) to 4 (under 10% free).
 */
object AppAliveManagerL {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("AppAliveManagerL")

    //默认10秒
    private const val SCHEDULED_TIME = 10L

    /**
     * 系统可用内存应用的等级
     */
    private const val LEVEL_HELL = 4

    /**
     * The task is created once on first use, so start and stop schedule and cancel the same
     * instance.
     */
    private val appLiveTask by lazy { AppLiveTask() }

    /**
     * 获取RAM的总容量的大小
     */
    private fun getSystemTotalMemorySize(): Long {
        // Returns 0 when the activity service cannot be obtained.
        var totalMemorySize: Long = 0
        val memoryInfo = getMemoryInfo()
        if (memoryInfo != null) {
            val context = NovaSystemSdkBaseApplication.getContext() // 获取系统上下文
            logger.debug("getTotalMemorySize = " + Formatter.formatFileSize(context, memoryInfo.totalMem)) // 将获取的内存大小规格化
            totalMemorySize = memoryInfo.totalMem
        }
        return totalMemorySize
    }

    /**
     * 获取系统可以内存的大小
     */
    private fun getSystemAvailableMemorySize(): Long {
        var availableMemorySize: Long = 0
        val memoryInfo = getMemoryInfo()
        if (memoryInfo != null) {
            val context = NovaSystemSdkBaseApplication.getContext() // 获取系统上下文
            logger.debug("getTotalMemorySize = " + Formatter.formatFileSize(context, memoryInfo.availMem)) // 将获取的内存大小规格化
            availableMemorySize = memoryInfo.availMem
        }
        return availableMemorySize
    }

    /**
     * Returns null when the activity service is unavailable, otherwise a MemoryInfo filled in by
     * the system.
     */
    private fun getMemoryInfo(): ActivityManager.MemoryInfo? {
        var memoryInfo: ActivityManager.MemoryInfo? = null
        val am = NovaSystemSdkBaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (null != am) {
            memoryInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(memoryInfo) // 将获取的内存信息写入outInfo
        }
        return memoryInfo
    }

    /**
     * 获取剩余内存的等级
     */
    private fun getAvailableMemoryLevel(): Int {
        // This is the integer percent of RAM that is free. For example, 3 GB free of 8 GB gives
        // 300 / 8 = 37, which is level 2.
        val memoryPercent = (getSystemAvailableMemorySize() * 100 / getSystemTotalMemorySize()).toInt()
        logger.info("getMemoryLevel-proportion:$memoryPercent")
        return when {
            memoryPercent >= 50 -> 1
            memoryPercent >= 30 -> 2
            memoryPercent >= 10 -> 3
            else -> LEVEL_HELL
        }
    }

    fun startKeepLive() {
        logger.info("keep live process task is start")
        // Fixed rate times each run from the schedule start rather than from the end of the
        // previous run, with the first run after 10 seconds.
        ScheduleTimerExecutor.scheduleAtFixedRate(appLiveTask, SCHEDULED_TIME, SCHEDULED_TIME, TimeUnit.SECONDS)
    }

    fun stopKeepLive() {
        logger.info("keep live process task is stop")
        ScheduleTimerExecutor.cancelTask(appLiveTask)
    }

    private fun isRunningTaskExist(processName: String): Boolean {
        val am = NovaSystemSdkBaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (null != am) {
            // Names are matched exactly, so a package whose process carries a different name
            // counts as not running.
            val processInfos = am.runningAppProcesses
            if (processInfos != null) {
                for (info in processInfos) {
                    if (processName == info.processName) { //说明应用已经唤醒（正在运行）
                        return true
                    }
                }
            }
        }
        return false
    }

    class AppLiveTask : ScheduleTimerExecutor.AbstractFutureTask("app_keep_live") {
        override fun execute() {
            // The bean is reread on every run, so changes to the stored list apply from the next
            // tick. With no stored bean, the run does nothing.
            val aliveAppBean = DbHelper.getParcelableBean("aliveApp", AppAliveBean::class.java)
            if (aliveAppBean == null) {
                logger.debug("not have need keep alive process")
                return
            }
            val pkgNameMap = aliveAppBean.pkgNameMap
            for (entry in pkgNameMap) {
                if (entry.key.isNotEmpty()) {
                    if (!isRunningTaskExist(entry.key)) {
                        // A higher configured value tolerates less free memory. At 37% free (level
                        // 2), an app with value 3 is launched and one with value 1 is skipped.
                        if (entry.value >= getAvailableMemoryLevel()) {
                            logger.info("process@" + entry.key + " need awake, launch app")
                            try {
                                // A failed launch is only logged, and the loop goes on to the next
                                // package.
                                FrameworkManager.getFramework().launchApp(entry.key)
                            } catch (e: Exception) {
                                logger.error("launch app @" + entry.key + " error:", e)
                            }

                        } else {
                            logger.info("process@" + entry.key + " need awake, but level not enough")
                        }
                    }
                } else {
                    logger.debug("process name is empty")
                }
            }

        }
    }
}
