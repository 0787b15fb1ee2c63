/*
 * Periodically samples a pool's active-thread ratio on a dedicated handler thread and runs the
 * configured warning strategy when the ratio reaches the threshold. start() posts the first check,
 * and each check reposts itself after the period, so exactly one pending message drives the loop
 * until stop() removes it.
 */
package nova.system.sdk.inter.core.basecomponent.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.thread.BaseThreadPoolExecutor;

/**
 * 监视器, 每过一个 period 检查一次线程池活跃率
 */
public class ThreadPoolMonitor {
    private final IBaseLogger logger = LoggerManager.getRunningLogger("ThreadPoolMonitor");

    private static final int MSG_WHAT = 0;

    private final BaseThreadPoolExecutor executor;

    private final HandlerThread handlerThread;
    private final Handler handler;

    private MonitorParamBuilder monitorParamBuilder = new MonitorParamBuilder();

    public ThreadPoolMonitor(BaseThreadPoolExecutor executor) {
        this.executor = executor;
        // Each monitor starts its own thread named after the pool. stop() cancels the pending
        // check and quits this thread.
        handlerThread = new HandlerThread(executor.getName() + "_monitor");
        handlerThread.start();
        // The handler is bound to the monitor's own looper, so checks and any strategy they run
        // happen off the pool's threads.
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                int threadActiveRate;
                threadActiveRate = getActiveRate(executor.getActiveCount(), executor.getMaximumPoolSize());
                logger.info("{}, threadActiveRate:threshold={}:{}",
                        executor.toString(),
                        threadActiveRate,
                        monitorParamBuilder.threshold);
                // The comparison is inclusive: with 17 active of 21 maximum, the rate is 80 (80.95
                // truncated), which meets the default threshold of 80.
                if (threadActiveRate >= monitorParamBuilder.threshold) {
                    logger.info("{}: warning: threadActiveRate {} more than threshold {}", executor.getName(), threadActiveRate, monitorParamBuilder.threshold);
                    monitorParamBuilder.warnStrategy.exeStrategy(executor);
                }

                // Rescheduling happens after the strategy, using the period from the current
                // builder, so a replaced builder changes the interval from the next cycle.
                sendEmptyMessageDelayed(MSG_WHAT, monitorParamBuilder.period);
            }
        };
    }



    /**
     * Read again on every check rather than copied, so a swap after start() takes effect at the
     * next run.
     */
    public void setMonitorParamBuilder(MonitorParamBuilder monitorParamBuilder) {
        this.monitorParamBuilder = monitorParamBuilder;
    }

    public void start() {
        // The first check is fixed at 30 seconds after start, independent of the configured
        // period.
        handler.sendEmptyMessageDelayed(MSG_WHAT, 30 * 1000);
    }

    public void stop() {
        handler.removeMessages(MSG_WHAT);
        handlerThread.quit();
    }

    private int getActiveRate(int activeCount, int poolSize) {
        // Uses the maximum pool size, not the current size, as the denominator, and truncates
        // toward zero.
        return (int) ((activeCount * 1.0 / (poolSize * 1.0)) * 100);
    }

}
