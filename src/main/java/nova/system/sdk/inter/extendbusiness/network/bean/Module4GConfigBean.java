/*
 * Adds to Module4GBean a map from key to AT command text. The map is null until setAt_cmd runs.
 */
package nova.system.sdk.inter.extendbusiness.network.bean;

import java.util.Map;

/**
 * The 4G module found, with its maker's AT commands by key.
 */
public class Module4GConfigBean extends Module4GBean {
    private Map<String, String> at_cmd;

    public Map<String, String> getAt_cmd() {
        return at_cmd;
    }

    public void setAt_cmd(Map<String, String> at_cmd) {
        this.at_cmd = at_cmd;
    }
}
