/*
 * ThreadPoolExecutor base that carries a pool name, logs any exception a task ends with through
 * the subclass's logger, and lazily builds a coroutine dispatcher backed by the pool. Tasks reach
 * afterExecute whether they came through execute, submit or the dispatcher, so all three paths
 * share the same error logging, and toString gives the status line the monitor prints on each
 * check.
 */
package nova.system.sdk.inter.core.basecomponent.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;

/**
 * 线程池基类, 记录任务异常并提供协程调度器
 */
public abstract class BaseThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * Volatile so the double-checked creation below publishes a fully built dispatcher to other
     * threads.
     */
    private volatile CoroutineDispatcher coroutineDispatcher;
    /**
     * Only the six-argument constructor sets this; pools built through the seven-argument one
     * report a null name.
     */
    private String poolName;

    /**
     * 使用命名线程工厂和默认拒绝策略
     */
    protected BaseThreadPoolExecutor(int corePoolSize,
                                     int maximumPoolSize,
                                     long keepAliveTime,
                                     TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue,
                                     String poolName) {
        this(corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                new NamedThreadFactory(poolName, ""),
                new DefaultRejectedExecutionHandler());
        // Assigned after this(...) because that call must come first, so getName() returns null
        // while the superclass constructor runs.
        this.poolName = poolName;
    }

    /**
     * @param corePoolSize     核心线程数
     * @param maximumPoolSize  线程数上限
     * @param keepAliveTime    超出核心数的线程空闲超过这个时间后被回收
     * @param workQueue        输入队列, 用于控制当前任务缓存的方式
     */
    protected BaseThreadPoolExecutor(int corePoolSize,
                                     int maximumPoolSize,
                                     long keepAliveTime,
                                     TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue,
                                     ThreadFactory threadFactory,
                                     RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue,
                threadFactory,
                handler);
    }

    public String getName() {
        return poolName;
    }

    protected abstract IBaseLogger getLogger();

    public CoroutineDispatcher getCoroutineDispatcher() {
        if (coroutineDispatcher == null) {
            // The lock is the class object, so dispatcher creation for every pool subclass
            // contends on one lock.
            synchronized (BaseThreadPoolExecutor.class) {
                if (coroutineDispatcher == null) {
                    coroutineDispatcher = new CoroutineDispatcher() {
                        @Override
                        public void dispatch(CoroutineContext context, Runnable block) {
                            // Coroutine blocks go through execute, so they are subject to the
                            // pool's size limits, rejection handler and afterExecute logging.
                            execute(block);
                        }
                    };
                }
            }
        }

        return coroutineDispatcher;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        /**
         *  如果Runnable不是通过execute()命令提交的, 则需要我们来尝试获取这部分异常
         *  submit()的提交方式，会把任务进行 FutureTask 封装
         */
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                // afterExecute runs after the task has finished, so get() returns or throws at
                // once rather than waiting.
                future.get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                // The wrapped cause is logged, not the ExecutionException, so the trace points at
                // the task's own code.
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // reset
                Thread.currentThread().interrupt();
            }
        }

        /**
         * 记录任务抛出的异常
         */
        if (t != null) {
            // The message and the stack trace are logged as two separate error entries.
            getLogger().error("Running task appeared exception! Thread [" + Thread.currentThread().getName() + "], because ["
                    + t.getMessage() + "]");
            getLogger().error(formatStackTrace(t.getStackTrace()));
        }
    }

    private String formatStackTrace(StackTraceElement[] stackTraceElement) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : stackTraceElement) {
            // Each frame becomes one line, indented and prefixed with "at".
            builder.append("    at " + element.toString());
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Every figure is read live from the pool at call time, so the line shows the state at the
        // moment of logging.
        return "BaseThreadPoolExecutor[" +
                "poolName=" + poolName +
                ", activeCount=" + getActiveCount() +
                ", poolSize=" + getPoolSize() +
                ", corePoolSize=" + getCorePoolSize() +
                ", maximumPoolSize=" + getMaximumPoolSize() +
                ", queueSize=" + getQueue().size() +
                ", completedTaskCount=" + getCompletedTaskCount() +
                ']';
    }
}
