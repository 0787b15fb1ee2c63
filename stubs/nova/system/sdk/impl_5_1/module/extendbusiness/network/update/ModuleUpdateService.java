/*
 * Stand-in for the 4G module's vendor update service ("updateService", "updateEC200sService"),
 * which the board runs and Robolectric doesn't: it takes a firmware .zip, downloads it into the
 * module (copies it to /data/modem/firmware.zip under the device root) and installs it, each step
 * in a few parts, reporting progress from 0 to 100. The start and the tests register it.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.update;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import nova.system.sdk.inter.core.basecomponent.util.FileUtils;

public class ModuleUpdateService extends IUpdateControl.Stub {

    private static final long STEP_MS = 200;
    private static final String MODULE_FIRMWARE = "/data/modem/firmware.zip";

    private String filePath;
    private volatile int downloadProgress;
    private volatile int updateProgress;
    private volatile int errorCode;
    private volatile boolean updating;

    @Override
    public synchronized int setFilePath(String filePath) {
        if (!new File(filePath).isFile()) {
            return -1;
        }
        this.filePath = filePath;
        return 0;
    }

    @Override
    public synchronized int startDownload() {
        if (filePath == null) {
            return -1;
        }
        updating = true;
        downloadProgress = 0;
        errorCode = 0;
        String source = filePath;
        new Thread(() -> {
            File target = FileUtils.devicePath(MODULE_FIRMWARE);
            try {
                target.getParentFile().mkdirs();
                for (int part = 1; part <= 3; part++) {
                    Thread.sleep(STEP_MS);
                    downloadProgress = part * 25;
                }
                Files.copy(new File(source).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                downloadProgress = 100;
            } catch (IOException | InterruptedException e) {
                errorCode = 407;
                downloadProgress = -2;
                updating = false;
            }
        }, "module_download").start();
        return 0;
    }

    @Override
    public double getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public synchronized int startUpdate() {
        if (downloadProgress != 100) {
            return -2;
        }
        updateProgress = 0;
        new Thread(() -> {
            try {
                for (int part = 1; part <= 4; part++) {
                    Thread.sleep(STEP_MS);
                    updateProgress = part * 25;
                }
            } catch (InterruptedException e) {
                updateProgress = -1;
            }
            updating = false;
        }, "module_update").start();
        return 0;
    }

    @Override
    public int getUpdateProgress() {
        return updateProgress;
    }

    /**
     * @return 1 while an update runs, 0 otherwise
     */
    @Override
    public int getUpdateStatus() {
        return updating ? 1 : 0;
    }
}
