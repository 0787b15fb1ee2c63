/*
 * Warning strategy that raises a pool's maximum size each time it fires, either by the core size
 * or by a fixed step. A cap on core plus maximum stops further growth, and the new maximum is also
 * clamped to that cap.
 */
package nova.system.sdk.inter.core.basecomponent.monitor.strategy;

import java.util.concurrent.ThreadPoolExecutor;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;

/**
 * 动态扩容策略
 */
public class DynamicExtendWarnStrategy implements IWarnStrategy {
    private static final int DEFAULT_THRESHOLD = 100;

    public static final int EXTEND_AUTO = 0;//自动扩容, 每次增加 corePoolSize 个线程
    public static final int EXTEND_STEP = 1;//按固定步长扩容
    private int extendMode = EXTEND_AUTO;
    private int maxPoolSizeStep = 0;
    /**
     * With the one- and two-argument constructors this stays at 100.
     */
    private int threshold = DEFAULT_THRESHOLD;//maxPoolSize+corePoolSize最大允许的线程数

    private final IBaseLogger logger = LoggerManager.getRunningLogger("DynamicExtendWarnStrategy");

    public DynamicExtendWarnStrategy(int extendMode) {
        this.extendMode = extendMode;
    }

    public DynamicExtendWarnStrategy(int extendMode, int maxPoolSizeStep) {
        this.extendMode = extendMode;
        this.maxPoolSizeStep = maxPoolSizeStep;
    }

    public DynamicExtendWarnStrategy(int extendMode, int maxPoolSizeStep, int threshold) {
        this(extendMode, maxPoolSizeStep);
        this.threshold = threshold;
    }

    @Override
    public void exeStrategy(ThreadPoolExecutor executor) {
        final int corePoolSize = executor.getCorePoolSize();
        final int maxPoolSize = executor.getMaximumPoolSize();

        // Growth stops once core plus maximum reaches the cap. With core 9 and max 29 under
        // EXTEND_AUTO, the maximum goes 38, 47 and so on up to 92, after which 9 + 92 = 101 blocks
        // further calls.
        if ((corePoolSize + maxPoolSize) >= threshold) {
            logger.error("exeStrategy: corePoolSize {} + maxPoolSize {} >= {}", corePoolSize, maxPoolSize, threshold);
            return;
        }

        int newMaxPoolSize = calNewMaxPoolSize(corePoolSize, maxPoolSize);
        logger.info("exeStrategy: newMaxPoolSize={}", newMaxPoolSize);

        // The clamp applies to the maximum alone, not to core plus maximum.
        executor.setMaximumPoolSize(Math.min(newMaxPoolSize, threshold));
    }


    public int calNewMaxPoolSize(int corePoolSize, int maxPoolSize) {
        int extendSize = 0;
        // Any mode other than EXTEND_AUTO adds maxPoolSizeStep, which is 0 unless the two- or
        // three-argument constructor set it.
        if (extendMode == EXTEND_AUTO) {
            extendSize = corePoolSize;
        } else {
            extendSize = maxPoolSizeStep;
        }

        return maxPoolSize + extendSize;
    }


}
