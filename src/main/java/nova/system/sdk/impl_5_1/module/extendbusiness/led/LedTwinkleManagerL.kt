package nova.system.sdk.impl_5_1.module.extendbusiness.led

import java.util.TreeSet
import java.util.concurrent.TimeUnit

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.thread.ScheduleTimerExecutor
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.extendbusiness.led.LedLightManager

/**
 * @des：利用栈的闪烁机制，只能闪烁系统Led和联网Led
 */
object LedTwinkleManagerL {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("LedTwinkleManagerL")

    const val BUSINESS_SYSTEM = -1
    const val BUSINESS_NET = 0

    /**
     * Holds one ordered set per LED type (1 system, 2 internet). Its first() is the task currently
     * blinking, and preempted tasks stay stored so they resume when the top is stopped.
     */
    private val twinkleMap = mutableMapOf<Int, TreeSet<TwinkleTask>>()

    @Synchronized
    fun startTwinkle(businessId: Int, type: Int, period: Long, count:Int = -1) {
        //数量为0时不闪烁
        if (count == 0) {
            logger.info("start twinkle $businessId type=$type count = 0")
            return
        }
        //周期小于等于1时不闪烁
        if (period <= 1) {
            logger.info("start twinkle $businessId type=$type period = $period")
            return
        }

        val stack = twinkleMap[type]
        if (stack != null) {
            stack.run {
                if (isNotEmpty()) {
                    val first = first()
                    // The same business at the same period is already running, so nothing is
                    // rescheduled.
                    if (first.businessId == businessId && first.period == period) {
                        //闪烁中
                        return
                    }
                    //当第一个任务与新任务不同时，停止第一个任务；
                    cancelTask(first)
                }
                //加入新任务
                logger.info("type=$type stack add task(businessId=$businessId, period=$period)")
                // The preempted task stays in the set, and a stored task of the same business gives
                // way to the new one. Ordering is by businessId, so the new task becomes first
                // unless a higher id is stored.
                TwinkleTask(businessId, type, period, count).let { remove(it); add(it) }
            }
            // Starts whichever task is now first, which may be the one just cancelled.
            runTwinkle(type)
        } else {
            //新建
            twinkleMap[type] = TreeSet<TwinkleTask>().apply {
                //加入这个闪烁
                add(TwinkleTask(businessId, type, period, count))
                logger.info("new type=$type stack add task(businessId=$businessId, period=$period)")
            }
            runTwinkle(type)
        }
    }

    @Synchronized
    private fun runTwinkle(type: Int) {
        val stack = twinkleMap[type]
        stack?.run {
            if (isEmpty()) {
                logger.info("type=$type stack is empty stop twinkle")
                return
            }
            val first = first()
            logger.info("type=$type stack businessID = ${first.businessId} is start")
            // Each run toggles the LED once, so on plus off takes one full period. For example,
            // period 1000 toggles every 500 ms, with the first toggle at once.
            ScheduleTimerExecutor.scheduleAtFixedRate(first, 0L, first.period / 2, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    private fun cancelTask(task: TwinkleTask) {
        ScheduleTimerExecutor.cancelTask(task)
        // Leaves the LED at status 1 instead of wherever the last toggle stopped.
        LedLightManager.ledLightController.setLedStatus(task.type, 1)
    }

    @Synchronized
    fun stopTwinkle(type: Int) {
        val stack = twinkleMap[type]
        stack?.run {
            // Only the first task is stopped, and a BUSINESS_SYSTEM task at the top is never
            // removed. An empty set has nothing to stop.
            val first = firstOrNull() ?: return
            //系统业务的闪烁不能被停下；
            if (first.businessId == BUSINESS_SYSTEM) {
                return
            }
            logger.info("stop twinkle type = $type")
            cancelTask(first)
            remove(first)
        }
        //开启栈顶的任务；
        runTwinkle(type)
    }

    class TwinkleTask(var businessId: Int = -1, var type: Int, var period: Long, var count:Int = -1) :
        ScheduleTimerExecutor.AbstractFutureTask("led_twink"), Comparable<TwinkleTask> {

        var twinkleCount = 0

        override fun execute() {
            val led = when (type) {
                1 -> "/sys/class/leds/system/brightness"
                2 -> "/sys/class/leds/internet/brightness"
                else -> ""
            }
            // Writes the inverse of the current value: "0" becomes "1", and any other value
            // becomes "0".
            val read = FileUtils.readStringFromFile(led).toInt()
            try {
                FileUtils.writeText(if (read == 0) "1" else "0", led, false)

                // One blink is two toggles, so count 3 cancels after 6 runs. A count of -1 never
                // stops on its own. The finished task is stopped as stopTwinkle does, so it
                // leaves the set and the same business can start again.
                if (count > 0 && ++twinkleCount >= (count * 2)) {
                    ScheduleTimerExecutor.cancelTask(this)
                    synchronized(LedTwinkleManagerL) {
                        if (twinkleMap[type]?.firstOrNull() === this) stopTwinkle(type)
                    }
                }

            } catch (e:Exception) {
                logger.error("TwinkleError($led, $read)", e)
            }
        }

        /**
         * Sorts by descending businessId, so BUSINESS_SYSTEM (-1) ranks below BUSINESS_NET (0).
         * Equal ids compare as the same element, so the TreeSet keeps one task per id.
         */
        override fun compareTo(other: TwinkleTask) = other.businessId - this.businessId
    }
}
