/*
 * Chainable parameter holder for a thread pool monitor: each setter returns the same instance, and
 * the monitor reads the public fields directly at every check, so later changes to a registered
 * builder apply from the next check. Defaults are one check every 60000 ms, a warning at 80
 * percent, and a strategy that only logs.
 */
package nova.system.sdk.inter.core.basecomponent.monitor;

import nova.system.sdk.inter.core.basecomponent.monitor.strategy.IWarnStrategy;
import nova.system.sdk.inter.core.basecomponent.monitor.strategy.NoneWarnStrategy;

public class MonitorParamBuilder {
    private static final long DEFAULT_PERIOD = 60000;//线程池监视程序运行周期ms
    private static final int DEFAULT_THRESHOLD = 80;//线程利用率阈值百分比

    public long period = DEFAULT_PERIOD;
    public int threshold = DEFAULT_THRESHOLD;//线程利用率阈值百分比
    public IWarnStrategy warnStrategy = new NoneWarnStrategy();//默认啥也不干

    public MonitorParamBuilder period(long period) {
        this.period = period;
        return this;
    }

    public MonitorParamBuilder threshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public MonitorParamBuilder warnStrategy(IWarnStrategy warnStrategy) {
        this.warnStrategy = warnStrategy;
        return this;
    }
}
