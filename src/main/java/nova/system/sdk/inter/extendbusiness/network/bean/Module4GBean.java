/*
 * A plain mutable holder. Every field is 0 until its setter runs.
 * NetWorkControllerImpl.getModuleInfo returns one parsed from the service's reply.
 */
package nova.system.sdk.inter.extendbusiness.network.bean;

/**
 * The 4G module found on USB: its product and vendor ids and the module type they mean.
 */
public class Module4GBean {
    private int pid;
    private int vid;
    private int type;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
