/*
 * Process-wide singleton pool for app background work, built lazily with double-checked locking.
 * It starts with CPU count plus one core threads, allows 20 more, and lets extra threads idle for
 * 30 seconds, so on a 4-CPU device core is 5 and the maximum is 25. Its SynchronousQueue holds no
 * tasks, so each submission needs a free or new thread up to the maximum, which makes the maximum
 * the real capacity. The package-private constructor registers the pool for monitoring with the
 * auto-extend strategy, so sustained load raises the maximum in steps of the core size.
 */
package nova.system.sdk.inter.core.basecomponent.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.monitor.MonitorParamBuilder;
import nova.system.sdk.inter.core.basecomponent.monitor.ThreadPoolMonitorManager;
import nova.system.sdk.inter.core.basecomponent.monitor.strategy.DynamicExtendWarnStrategy;

/**
 * App 的核心子线程池, 允许多条平行
 */
public class CoreThreadPoolExecutor extends BaseThreadPoolExecutor {
    /**
     * Instance initializers run right after super() returns, so this logger exists before the
     * constructor body registers the monitor and before any task can reach afterExecute.
     */
    private final IBaseLogger logger = LoggerManager.getRunningLogger("CoreThreadPoolExecutor");

    private static volatile CoreThreadPoolExecutor instance;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int INIT_THREAD_COUNT = CPU_COUNT + 1;
    private static final int MAX_THREAD_COUNT = INIT_THREAD_COUNT + 20;
    /**
     * 超出初始数之外的线程存活时间, 秒
     */
    private final static long SURPLUS_THREAD_LIFE = 30L;

    public static CoreThreadPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (CoreThreadPoolExecutor.class) {
                if (instance == null) {
                    instance = new CoreThreadPoolExecutor(
                            INIT_THREAD_COUNT,
                            MAX_THREAD_COUNT,
                            SURPLUS_THREAD_LIFE, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            "CoreThreadPoolExecutor");
                }
            }
        }
        return instance;
    }

    /**
     * @param corePoolSize    核心线程数
     * @param maximumPoolSize 线程数上限
     * @param workQueue       输入队列, 用于控制当前任务缓存的方式
     */
    CoreThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                   long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                   String poolName) {
        super(corePoolSize, maximumPoolSize,
                keepAliveTime, unit, workQueue, poolName);
        // Only the warning strategy is set; the period (60000 ms) and threshold (80 percent) keep
        // their builder defaults.
        MonitorParamBuilder monitorParamBuilder = new MonitorParamBuilder()
                .warnStrategy(new DynamicExtendWarnStrategy(DynamicExtendWarnStrategy.EXTEND_AUTO));

        //监控线程池和队列
        ThreadPoolMonitorManager.getInstance().addMonitor(this, monitorParamBuilder);

    }

    /**
     * This constructor registers no monitor and leaves the pool name null.
     */
    protected CoreThreadPoolExecutor(int corePoolSize,
                                     int maximumPoolSize,
                                     long keepAliveTime,
                                     TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue,
                                     ThreadFactory threadFactory,
                                     RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected IBaseLogger getLogger() {
        return logger;
    }

    /**
     * 带有线程名修饰的执行任务
     */
    public void executeWithName(AbstractNamedRunnable runnable) {
        // The runnable's name is overwritten before submission with the result of makeThreadName
        // on the prefix and its current name.
        runnable.setName(AbstractNamedRunnable.makeThreadName("CoreThreadPool", runnable.getName()));
        // Goes through the standard execute path, so a task's failure is logged by afterExecute.
        super.execute(runnable);
    }
}
