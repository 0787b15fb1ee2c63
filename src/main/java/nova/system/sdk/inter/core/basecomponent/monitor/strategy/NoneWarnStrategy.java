/*
 * Default warning strategy that only writes a log line and leaves the executor unchanged.
 */
package nova.system.sdk.inter.core.basecomponent.monitor.strategy;

import java.util.concurrent.ThreadPoolExecutor;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;

/**
 * 啥也不干
 */
public class NoneWarnStrategy implements IWarnStrategy {
    private final IBaseLogger logger = LoggerManager.getRunningLogger("NoneWarnStrategy");

    @Override
    public void exeStrategy(ThreadPoolExecutor executor) {
        logger.info("none strategy");
    }
}
