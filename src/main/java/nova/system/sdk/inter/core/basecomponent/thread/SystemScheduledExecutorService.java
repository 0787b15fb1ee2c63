/*
 * An eager singleton over one two-thread scheduled pool whose threads are named SystemScheduled-N.
 * Callers keep the returned future to cancel their job.
 */
package nova.system.sdk.inter.core.basecomponent.thread;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared scheduler for delayed and periodic jobs; the returned future cancels a job.
 */
public class SystemScheduledExecutorService {

    private static final SystemScheduledExecutorService INSTANCE = new SystemScheduledExecutorService();

    private final ScheduledThreadPoolExecutor executor =
            new ScheduledThreadPoolExecutor(2, new NamedThreadFactory("SystemScheduled", ""));

    public static SystemScheduledExecutorService getInstance() {
        return INSTANCE;
    }

    /**
     * At a fixed rate, a run that overruns delays the next, and runs never overlap. An exception
     * thrown by a run stops all later runs.
     */
    public ScheduledFuture<?> addJob(Runnable job, long initialDelay, long period, TimeUnit unit) {
        return executor.scheduleAtFixedRate(job, initialDelay, period, unit);
    }

    /**
     * Runs once after the delay.
     */
    public ScheduledFuture<?> addJob(Runnable job, long delay, TimeUnit unit) {
        return executor.schedule(job, delay, unit);
    }
}
