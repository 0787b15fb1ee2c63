/*
 * Process-wide registry that gives each executor at most one running monitor. addMonitor creates,
 * configures and starts a monitor; removeMonitor stops it and drops it from the map. Both lock the
 * map, so the presence check and the insert or removal happen together.
 */
package nova.system.sdk.inter.core.basecomponent.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.thread.BaseThreadPoolExecutor;

/**
 * 高级线程池的监视器管理
 *
 */
public class ThreadPoolMonitorManager {


    private static volatile ThreadPoolMonitorManager instance;

    /**
     * Keys compare by executor identity because the shown executors do not override equals; a null
     * key makes ConcurrentHashMap throw NullPointerException.
     */
    private final Map<BaseThreadPoolExecutor, ThreadPoolMonitor> threadPoolMonitorMap = new ConcurrentHashMap<>();


    private final IBaseLogger logger = LoggerManager.getRunningLogger("ThreadPoolMonitorManager");

    public static ThreadPoolMonitorManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolMonitorManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolMonitorManager();
                }
            }
        }

        return instance;
    }

    private ThreadPoolMonitorManager() {
    }

    public void addMonitor(BaseThreadPoolExecutor executor, MonitorParamBuilder monitorParamBuilder) {
        synchronized (threadPoolMonitorMap) {
            // A second add for the same executor is ignored, including its new parameters; the
            // existing monitor keeps its original builder.
            if (threadPoolMonitorMap.containsKey(executor)) {
                logger.info("addMonitor: {} has already monitor", executor.getName());
                return;
            }
            ThreadPoolMonitor monitor = new ThreadPoolMonitor(executor);
            // Parameters are set before start() so the first check already sees them.
            monitor.setMonitorParamBuilder(monitorParamBuilder);

            threadPoolMonitorMap.put(executor, monitor);
            monitor.start();
        }
    }

    public void removeMonitor(BaseThreadPoolExecutor executor) {
        synchronized (threadPoolMonitorMap) {
            // Removing an unregistered executor is a no-op; otherwise the monitor's pending check
            // is cancelled and its thread quits.
            ThreadPoolMonitor monitor = threadPoolMonitorMap.remove(executor);
            if (monitor != null) {
                monitor.stop();
            }
        }
    }
}
