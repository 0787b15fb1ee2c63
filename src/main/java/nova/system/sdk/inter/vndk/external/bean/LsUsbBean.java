/*
 * Immutable once built. The constructor takes pid before vid, and since both are int, swapped
 * arguments compile and go unnoticed.
 */
package nova.system.sdk.inter.vndk.external.bean;

/**
 * A USB device by its product and vendor ids.
 */
public class LsUsbBean {
    private final int pid;
    private final int vid;

    public LsUsbBean(int pid, int vid) {
        this.pid = pid;
        this.vid = vid;
    }

    public int getPid() {
        return pid;
    }

    public int getVid() {
        return vid;
    }
}
