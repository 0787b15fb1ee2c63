/*
 * Keeps a watchdog fed. start opens the WatchDog singleton and schedules one shared task that
 * calls feedDog every 10 seconds, and release cancels that same task before closing the watchdog.
 * If opening or scheduling throws, start only logs the error.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.watchdog

import java.util.concurrent.TimeUnit

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.thread.ScheduleTimerExecutor

/**
 * 描述 喂狗
 */
object WatchDogManager {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("WatchDogManager")

    private const val INTERVAL = 10

    private val watchDogTask = object : ScheduleTimerExecutor.AbstractFutureTask("feed_dog") {
        override fun execute() {
            logger.debug("execute: feedDog")
            WatchDog.getInstance().feedDog()
        }
    }

    fun start() {
        logger.info("start: startWatchDog")
        try {
            WatchDog.getInstance().open()
            // With a fixed delay, each 10-second gap is counted from the end of the previous feed,
            // so feeds never overlap.
            ScheduleTimerExecutor.scheduleWithFixedDelay(
                watchDogTask, INTERVAL.toLong(),
                INTERVAL.toLong(), TimeUnit.SECONDS
            )
        } catch (e: Exception) {
            logger.error("start: ", e)
        }
    }

    fun release() {
        ScheduleTimerExecutor.cancelTask(watchDogTask)
        WatchDog.getInstance().close()
    }
}
