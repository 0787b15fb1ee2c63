/*
 * Loads modules in the background. Each registerModule call appends its modules and schedules one
 * load task. That task prepares JSON handling, runs each new module's init on the shared pool in
 * parallel and waits for them with a timeout. It then signals ModuleDispatcher that injection is
 * finished, and only after that starts each module's onCreate on the pool.
 */
package nova.system.sdk.base.module

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import nova.system.sdk.base.util.StopWatch
import nova.system.sdk.base.util.SystemThreadPoolExecutor
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.thread.AbstractNamedRunnable
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil

object ModuleManager {

    private val logger = LoggerManager.getRunningLogger("ModuleManager")

    private val modules = mutableListOf<SuperModule>()

    private val stopWatch: StopWatch = StopWatch()

    private const val WAIT_TIME = 10L


    /**
     * Every call schedules a load task of its own modules only, so modules from earlier calls are
     * not initialised again.
     */
    fun registerModule(vararg module: SuperModule) {
        modules.addAll(module)
        onCreate(module.toList())
    }

    private fun onCreate(added: List<SuperModule>) {

        SystemThreadPoolExecutor.getInstance()
            .executeWithName(object : AbstractNamedRunnable("module_load") {
                override fun execute() {
                    // The stop watch is a single instance shared by every load task this object
                    // schedules.
                    stopWatch.start()
                    initGson()
                    // One latch per task. A module whose init throws never counts down, so the
                    // wait then lasts the full timeout.
                    val countDownLatch = CountDownLatch(added.size)
                    added.forEach { module ->
                        SystemThreadPoolExecutor.getInstance()
                            .executeWithName(object : AbstractNamedRunnable("module_init") {
                                override fun execute() {
                                    module.init()
                                    countDownLatch.countDown()
                                }
                            })
                    }
                    // Wait at most WAIT_TIME seconds for all modules to finish init
                    countDownLatch.await(WAIT_TIME, TimeUnit.SECONDS)
                    // The await result is not checked, so the timing log, injectFinish and
                    // onCreate go ahead even while some modules are still initialising.
                    stopWatch.stop()
                    logger.info("initRiskAnalysis: all module init time: ${stopWatch.elapsedMillisec()}")

                    ModuleDispatcher.injectFinish()
                    // onCreate starts only after injectFinish; these tasks are not awaited and may
                    // run in any order.
                    added.forEach { module ->
                        SystemThreadPoolExecutor.getInstance()
                            .executeWithName(object : AbstractNamedRunnable("module_create") {
                                override fun execute() {
                                    module.onCreate()
                                }
                            })
                    }
                }
            })

    }

    /**
     * Parses an empty JSON object into GsonInit once, before any module init in the same task. An
     * exception is logged and loading continues, and the OK line is logged either way.
     */
    internal fun initGson() {
        logger.info("initGson: start")
        try {
            JsonUtil.fromJson(
                "{}",
                GsonInit::class.java
            )
        } catch (ex: Exception) {
            logger.error("initGson error:", ex)
        }
        logger.info("initGson: OK")
    }

    /**
     * With no fields in the input, value keeps its default, so parsing the empty object needs no
     * constructor arguments.
     */
    data class GsonInit(
        var value:String = "",
    )

}
