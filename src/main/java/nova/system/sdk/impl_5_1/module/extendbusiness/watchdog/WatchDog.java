/*
 * Keeps one lazily created instance that drives the watchdog device node through a VfsDev handle.
 * Callers open the node, call feedDog repeatedly to write a one-byte zero buffer, and then close
 * it. open passes on the VfsDev result, and returns -1 only when the handle is null.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.watchdog;

import nova.platform.terminal.hw.com.VfsDev;

public class WatchDog {
    private static final String WATCH_DOG_PATH = "/dev/watchdog";
    private static WatchDog mWatchDog = null;
    private VfsDev mVfsDev = new VfsDev();

    public static WatchDog getInstance() {
        if (mWatchDog == null) {
            mWatchDog = new WatchDog();
        }
        return mWatchDog;
    }

    public int open() {
        return mVfsDev != null ? mVfsDev.open(WATCH_DOG_PATH, 2) : -1;
    }

    public void feedDog() {
        byte buf[] = "\0".getBytes();
        if (mVfsDev != null) {
            mVfsDev.write(buf, buf.length);
        }
    }

    public void close() {
        if (mVfsDev != null) {
            mVfsDev.close();
        }
    }
}
