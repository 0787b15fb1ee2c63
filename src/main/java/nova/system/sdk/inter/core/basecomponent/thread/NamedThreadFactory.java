/*
 * Creates plain threads named after their pool, with a counter per factory that starts at 1.
 */
package nova.system.sdk.inter.core.basecomponent.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread poolName[-second]-N.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();
    private final String prefix;

    public NamedThreadFactory(String poolName, String second) {
        // Example: ("Pool", "io") gives Pool-io-1, Pool-io-2, and ("ScheduleTimer", "") gives
        // ScheduleTimer-1. A null second is treated like an empty one.
        prefix = second == null || second.isEmpty() ? poolName : poolName + "-" + second;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + count.incrementAndGet());
    }
}
