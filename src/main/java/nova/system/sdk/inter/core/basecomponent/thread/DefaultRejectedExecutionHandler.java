/*
 * Serves as a thread pool's rejection policy. A refused task is logged and then run on the
 * submitting thread.
 */
package nova.system.sdk.inter.core.basecomponent.thread;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;

/**
 * A task that a full pool refuses runs on the caller's thread, so no request goes unanswered.
 */
public class DefaultRejectedExecutionHandler implements RejectedExecutionHandler {

    private final IBaseLogger logger = LoggerManager.getRunningLogger("DefaultRejectedExecutionHandler");

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        logger.warn("rejectedExecution: pool is full, run on the caller: " + executor);
        // After shutdown the task is dropped with only the warning logged. Otherwise the
        // submitting thread blocks until the task finishes.
        if (!executor.isShutdown()) {
            r.run();
        }
    }
}
