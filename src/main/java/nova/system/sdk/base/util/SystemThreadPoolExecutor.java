/*
 * Provides a lazily created shared worker pool, sized from the processor count and registered with
 * ThreadPoolMonitorManager using a NoneWarnStrategy. getInstance builds it on first use with a
 * queue bounded at ten tasks. executeWithName prefixes a task's name before submitting it. The
 * protected constructor skips monitor registration, so only pools built through the
 * package-private constructor are monitored.
 */
package nova.system.sdk.base.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.monitor.MonitorParamBuilder;
import nova.system.sdk.inter.core.basecomponent.monitor.ThreadPoolMonitorManager;
import nova.system.sdk.inter.core.basecomponent.monitor.strategy.NoneWarnStrategy;
import nova.system.sdk.inter.core.basecomponent.thread.AbstractNamedRunnable;
import nova.system.sdk.inter.core.basecomponent.thread.BaseThreadPoolExecutor;

public class SystemThreadPoolExecutor extends BaseThreadPoolExecutor {
	
	/**
	 * volatile ensures that threads reading the field outside the lock see a fully built instance.
	 */
	private static volatile SystemThreadPoolExecutor instance = null;
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * For example, 4 processors give INIT_THREAD_COUNT 5 and MAX_THREAD_COUNT 15.
	 */
	private static final int INIT_THREAD_COUNT = CPU_COUNT + 1;
	private static final int MAX_THREAD_COUNT = INIT_THREAD_COUNT + 10;
	// Sets the amount of time an idle thread waits before terminating
    private static final long SURPLUS_THREAD_LIFE = 30L;

    private final IBaseLogger logger = LoggerManager.getRunningLogger("SystemThreadPoolExecutor");
    public static SystemThreadPoolExecutor getInstance() {
        // Double checked locking, reduce lock times
        if (instance == null) {
            synchronized (SystemThreadPoolExecutor.class) {
                // Prevent multiple creation easily caused by concurrency
                if (instance == null) {
                    // The sizes, the 30-second keep-alive, the ten-slot ArrayBlockingQueue and the
                    // pool name all go to BaseThreadPoolExecutor.
                    instance = new SystemThreadPoolExecutor(INIT_THREAD_COUNT, MAX_THREAD_COUNT,
                            SURPLUS_THREAD_LIFE, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(10),
                            "SystemThreadPoolExecutor");
                }
            }
        }
        return instance;
    }
    
    
    SystemThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                       long keepAliveTime,
                       TimeUnit timeUnit,
                       BlockingQueue<Runnable> workQueue,
                       String poolName) {
        super(corePoolSize,maximumPoolSize,keepAliveTime,timeUnit,workQueue,poolName);
        
        MonitorParamBuilder monitorParam = new MonitorParamBuilder().warnStrategy(new NoneWarnStrategy());
        // Registration runs inside the constructor, so the monitor holds the pool before
        // getInstance assigns it to instance.
        ThreadPoolMonitorManager.getInstance().addMonitor(SystemThreadPoolExecutor.this,monitorParam);
    }
    
    protected SystemThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
    		TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
    		RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
	}


	@Override
    protected IBaseLogger getLogger() {
        // Supplies this pool's own running logger to BaseThreadPoolExecutor.
        return logger;
    }


	public void executeWithName(AbstractNamedRunnable command) {
		// The name is rebuilt from the "SystemThreadPool" prefix and the task's own name before
		// execute, so any later reader of command.getName() sees the prefixed form.
		String name = AbstractNamedRunnable.makeThreadName("SystemThreadPool",command.getName());
		command.setName(name);
		this.execute(command);
	}
}
