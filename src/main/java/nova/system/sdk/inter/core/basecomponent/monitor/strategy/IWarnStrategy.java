/*
 * Action run by a monitor when a check finds the active rate at or above its threshold.
 */
package nova.system.sdk.inter.core.basecomponent.monitor.strategy;

import java.util.concurrent.ThreadPoolExecutor;

public interface IWarnStrategy {

    void exeStrategy(ThreadPoolExecutor executor);

}
