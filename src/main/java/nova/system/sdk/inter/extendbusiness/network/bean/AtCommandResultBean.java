/*
 * Immutable: both values are set in the constructor and only read afterwards. result may be null
 * if the bean was built that way, and toString prints both values.
 */
package nova.system.sdk.inter.extendbusiness.network.bean;

/**
 * The outcome of an AT command: whether the modem answered OK, and the line of its answer that
 * carries the result.
 */
public class AtCommandResultBean {
    private final boolean isOK;
    private final String result;

    public AtCommandResultBean(boolean isOK, String result) {
        this.isOK = isOK;
        this.result = result;
    }

    public boolean isOK() {
        return isOK;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "AtCommandResultBean[isOK=" + isOK + ", result=" + result + "]";
    }
}
