/*
 * Schedules named timer tasks on one shared pool. Each scheduling call hands the new future to the
 * task, which cancels whatever future it held before. That keeps at most one live schedule per
 * task, which cancelTask then drops.
 */
package nova.system.sdk.inter.core.basecomponent.thread

import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs timer tasks. A task holds its own schedule: scheduling it again replaces the old one, and
 * cancelTask stops it (a run in progress finishes), so it may also be called from execute().
 */
object ScheduleTimerExecutor {

    /**
     * Two core threads serve every timer task.
     */
    private val executor = ScheduledThreadPoolExecutor(2, NamedThreadFactory("ScheduleTimer", ""))

    fun scheduleAtFixedRate(task: AbstractFutureTask, initialDelay: Long, period: Long, unit: TimeUnit) {
        task.replaceFuture(executor.scheduleAtFixedRate(task, initialDelay, period, unit))
    }

    fun scheduleWithFixedDelay(task: AbstractFutureTask, initialDelay: Long, delay: Long, unit: TimeUnit) {
        task.replaceFuture(executor.scheduleWithFixedDelay(task, initialDelay, delay, unit))
    }

    fun cancelTask(task: AbstractFutureTask) {
        task.replaceFuture(null)
    }

    abstract class AbstractFutureTask(name: String) : AbstractNamedRunnable(name) {

        private var future: Future<*>? = null

        @Synchronized
        internal fun replaceFuture(next: Future<*>?) {
            // cancel(false) does not interrupt a run in progress. Synchronized on the task so
            // concurrent schedule and cancel calls do not interleave.
            future?.cancel(false)
            future = next
        }
    }
}
