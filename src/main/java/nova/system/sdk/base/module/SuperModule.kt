/*
 * Base for a module that owns a private SystemRequestDispatcher. init collects the handlers a
 * subclass registers in createRequestHandler and injects each one into that dispatcher. It then
 * marks the dispatcher finished and registers it with ModuleDispatcher under the module's command.
 */
package nova.system.sdk.base.module

import nova.system.sdk.base.protocol.SystemRequestDispatcher
import nova.system.sdk.base.util.StopWatch
import nova.system.sdk.inter.core.IInjector
import nova.system.sdk.inter.core.IRequest
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

abstract class SuperModule : IRequest<Int> {

    private val logger = LoggerManager.getRunningLogger("SuperModule")

    private val dispatcher = SystemRequestDispatcher()

    private val handlerInjectors: MutableList<IInjector<Int, SystemRequestDispatcher>> =
        mutableListOf()

    private val stopWatch = StopWatch()

    fun init() {
        stopWatch.start()
        this.createRequestHandler()
        // Handlers must be added through addRequestHandler before this step, that is inside
        // createRequestHandler; ones added after init are never injected.
        this.injectRequestHandler()
        this.injectDispatcher()
        stopWatch.stop()
        val elapsedMsec = stopWatch.elapsedMillisec()
        // The command is logged in hex here and in decimal in the warning below; a command of 26,
        // for example, appears as 1a and then as 26.
        logger.info("init: module ${this.command.toString(16)} init time $elapsedMsec ms")
        if (elapsedMsec > INIT_MAX_TIME) {
            logger.warn("init: module ${this.command} init long time ,check it!")
        }
    }

    private fun injectDispatcher() {
        ModuleDispatcher.inject(command, this.dispatcher)
    }

    private fun injectRequestHandler() {
        handlerInjectors.forEach { injector ->
            injector.inject(0, this.dispatcher)
        }
        dispatcher.injectFinish()
    }

    fun addRequestHandler(vararg handler: IInjector<Int, SystemRequestDispatcher>) {
        handler.forEach {
            this.handlerInjectors.add(it)
        }
    }

    abstract fun createRequestHandler()

    abstract fun onCreate()

    companion object {
        const val INIT_MAX_TIME = 1000L
    }

    override fun getIdentifier(): String {
        return ""
    }
}
