/*
 * Stand-in for the recovery service (IRecoverySystem, service "recovery"), which Robolectric
 * doesn't provide: it writes the bootloader control block's command, which tells recovery what to
 * do on the next boot (an OTA package to install), to the misc partition
 * /dev/block/by-name/misc under the device root, and has room for any update. Its methods are
 * those of IRecoverySystem that the program reaches; the start and the tests serve it as that
 * service.
 */
package android.os;

import nova.system.sdk.inter.core.basecomponent.util.FileUtils;

public class RecoveryService {

    private static final String MISC = "/dev/block/by-name/misc";

    public boolean setupBcb(String command) {
        return FileUtils.writeText(command, MISC, false);
    }

    public boolean allocateSpaceForUpdate(String packageFilePath) {
        return true;
    }
}
