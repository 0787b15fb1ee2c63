/*
 * Drives one module upgrade from start to finish. setFilePath validates the package and hands it
 * to the service; then download starts it, a background thread polls download progress, and on
 * success the same thread starts the update and a second thread polls update progress. Each step
 * is published as a ModuleUpdateBean event: type 1 for download, type 2 for update, state 300
 * while progress changes, 0 on success and an error code on failure. isUpdating rejects a new
 * request until a run ends in failure or finishes its update.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.update;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;

import nova.system.sdk.base.post.PostMessenger;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.extendbusiness.network.bean.ModuleUpdateBean;

public class UpdateManagerL {
    private static final String TAG = "UpdateManager";
    private static final String FILE_CHECK = ".zip";
    /**
     * Timeouts in milliseconds, checked against SystemClock.uptimeMillis: 300000 is five minutes
     * for the download and 600000 is ten minutes for the update.
     */
    private static final int DOWNLOAD_TIMEOUT = 300000;
    private static final int UPDATE_TIMEOUT = 600000;
    private long startDownloadTime;
    private long startUpdateTime;
    private static volatile UpdateManagerL singleton;
    private UpdateControlImpl updateControl;
    private IBaseLogger novaLogger;
    /**
     * When a polling loop ends, these hold why: PROGRESS_FINISH, -1 from the service,
     * PROGRESS_ERROR or PROGRESS_TIMEOUT. The code after the loop picks which event to post from
     * this value.
     */
    private int downloadState;
    private int updateState;
    private static final int PROGRESS_FINISH = 100;
    public static final int PROGRESS_ERROR = -2;
    public static final int PROGRESS_TIMEOUT = -3;
    /**
     * Starts at -5, a value none of the checks treat specially, so the first reading (for example
     * 0) always differs and gets posted. It is also the progress sent with failures that happen
     * before any reading.
     */
    private int lastDownloadProgress;
    private int lastUpdateProgress;
    /**
     * volatile because setFilePath sets it on the caller's thread while the polling threads clear
     * it.
     */
    private volatile boolean isUpdating;

    private UpdateManagerL() {
        novaLogger = LoggerManager.getRunningLogger(TAG);
        lastDownloadProgress = -5;
        lastUpdateProgress = -5;
        isUpdating = false;
        updateControl = UpdateControlImpl.getInstance();
        // init runs once, on the first getInstance, so the service is chosen only once in the life
        // of this singleton.
        updateControl.init();

    }

    public static UpdateManagerL getInstance() {
        if (singleton == null) {
            synchronized (UpdateManagerL.class) {
                if (singleton == null) {
                    singleton = new UpdateManagerL();
                }
            }
        }
        return singleton;
    }

    /**
     * synchronized makes the isUpdating check and the set below one step, so two callers cannot
     * both start a run. Checks run in this order: empty gives 401, a path not ending in ".zip"
     * gives 403, a missing file gives 402, a busy run gives 404. For example, "/sdcard/pkg.bin"
     * returns 403 without touching the file system.
     */
    public synchronized int setFilePath(String filePath) {
        novaLogger.info("setFilePath-path:" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            novaLogger.error("path is null");
            return 401;
        } else if (!filePath.endsWith(FILE_CHECK)) {
            novaLogger.error("path is Invalid");
            return 403;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                novaLogger.error("file is not exists");
                return 402;
            } else if (isUpdating) {
                novaLogger.error("please do not upgrade repeatedly");
                return 404;
            } else {
                int result = updateControl.setFilePath(filePath);
                // Any result except -1 counts as accepted and starts the download, including the
                // fallback 1 from UpdateControlImpl. The raw result is still returned to the
                // caller.
                if (result != -1) {
                    isUpdating = true;
                    download();
                }
                if (result == -1) {
                    novaLogger.error("service is error");
                    result = 400;
                }
                novaLogger.info("result:" + result);
                return result;
            }
        }
    }

    public int getUpdateStatus() {
        novaLogger.info("getUpdateStatus");
        int status = updateControl.getUpdateStatus();
        novaLogger.info("status:" + status);
        // Only -1 is remapped, to 400; the fallback 1 from UpdateControlImpl is returned as a
        // status.
        if (status == -1) {
            return 400;
        } else {
            return status;
        }
    }

    /**
     * Clears the previous run so the sentinels and states start fresh. The start times are set
     * again when each polling thread begins.
     */
    private void reset() {
        novaLogger.info("reset");
        downloadState = 0;
        updateState = 0;
        lastDownloadProgress = -5;
        lastUpdateProgress = -5;
        startDownloadTime = 0;
        startUpdateTime = 0;
    }

    /**
     * A -1 reply from the service posts type 1 with state 400. A -2 reply fetches the service's
     * error code and posts that. Both clear isUpdating so a new setFilePath can start. Any other
     * reply starts polling.
     */
    private void download() {
        novaLogger.info("download");
        reset();
        int startDownloadres = updateControl.startDownload();
        if (startDownloadres == -1) {
            isUpdating = false;
            postUpdateBean(1, 400, lastDownloadProgress);
            novaLogger.error("下载升级包时，远程服务异常");
        } else if (startDownloadres == -2) {
            isUpdating = false;
            int errorCode = updateControl.getErrorCode();
            postUpdateBean(1, errorCode, lastDownloadProgress);
            novaLogger.error("下载升级包时,服务返回异常");
        } else {
            readDownloadProgress();
        }

    }

    /**
     * Polls on a new thread so setFilePath can return while the download runs. Only one poller
     * exists at a time because isUpdating stays true until this chain ends.
     */
    private void readDownloadProgress() {
        novaLogger.info("readDownloadProgress");
        new Thread(new Runnable() {
            @Override
            public void run() {
                startDownloadTime = SystemClock.uptimeMillis();
                // Poll the download progress every 500 ms until it finishes, fails or times out
                while (true) {
                    long curDownloadTime = SystemClock.uptimeMillis();
                    if (curDownloadTime - startDownloadTime >= DOWNLOAD_TIMEOUT) {
                        downloadState = PROGRESS_TIMEOUT;
                        break;
                    }
                    // The cast truncates toward zero, so 99.9 becomes 99. Only a reading from
                    // 100.0 up to but not including 101.0 gives PROGRESS_FINISH.
                    int progress = (int) (updateControl.getDownloadProgress());
                    if (progress == -1
                            || progress == PROGRESS_ERROR) {
                        downloadState = progress;
                        break;
                    }
                    // Events are sent only when the value changes: readings 10, 10, 20 post 10 and
                    // 20. A reading of 100 is also posted here with state 300, before the success
                    // event below.
                    if (progress != lastDownloadProgress) {
                        novaLogger.info("download progress:" + progress);
                        postUpdateBean(1, 300, progress);
                    }
                    if (progress == PROGRESS_FINISH) {
                        downloadState = PROGRESS_FINISH;
                        break;
                    }
                    // Updated after the finish check, so on finishing it still holds the previous
                    // reading: success is posted with PROGRESS_FINISH instead.
                    lastDownloadProgress = progress;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps polling until it reaches
                        // one of its exit conditions.
                        e.printStackTrace();
                    }
                }
                // On success isUpdating stays true and update() runs on this same polling thread.
                if (downloadState == PROGRESS_FINISH) {
                    novaLogger.info("download success");
                    postUpdateBean(1, 0, PROGRESS_FINISH);
                    update();
                } else {
                    if (downloadState == -1) {
                        isUpdating = false;
                        novaLogger.error("download fail-errorCode:400");
                        postUpdateBean(1, 400, lastDownloadProgress);
                    } else if (downloadState == PROGRESS_ERROR) {
                        isUpdating = false;
                        int errorCode = updateControl.getErrorCode();
                        novaLogger.error("download fail--errorCode:" + errorCode);
                        postUpdateBean(1, errorCode, lastDownloadProgress);
                    } else {
                        isUpdating = false;
                        novaLogger.error("download fail---errorCode:405");
                        postUpdateBean(1, 405, lastDownloadProgress);
                    }
                }
            }
        }).start();

    }

    /**
     * Runs on the download polling thread. Start failures are handled the same way as in
     * download() but use type 2, and report progress -5 because no update reading has been taken
     * yet.
     */
    private void update() {
        novaLogger.info("update");
        int startUpdateres = updateControl.startUpdate();
        if (startUpdateres == -1) {
            isUpdating = false;
            postUpdateBean(2, 400, lastUpdateProgress);
            novaLogger.error("开始升级时，远程服务异常");
        } else if (startUpdateres == -2) {
            isUpdating = false;
            int errorCode = updateControl.getErrorCode();
            postUpdateBean(2, errorCode, lastUpdateProgress);
            novaLogger.error("开始升级时,服务返回异常");
        } else {
            readUpdateProgress();
        }
    }

    private void readUpdateProgress() {
        novaLogger.info("readUpdateProgress");
        new Thread(new Runnable() {
            @Override
            public void run() {
                startUpdateTime = SystemClock.uptimeMillis();
                // Poll the update progress every 500 ms until it finishes, fails or times out
                while (true) {
                    long curUpdateTime = SystemClock.uptimeMillis();
                    if (curUpdateTime - startUpdateTime >= UPDATE_TIMEOUT) {
                        updateState = PROGRESS_TIMEOUT;
                        break;
                    }
                    // Update progress is already an int, so there is no truncation here, unlike
                    // the download loop.
                    int progress = updateControl.getUpdateProgress();
                    if (progress == -1
                            || progress == PROGRESS_ERROR) {
                        updateState = progress;
                        break;
                    }
                    if (progress != lastUpdateProgress) {
                        novaLogger.info("update progress:" + progress);
                        postUpdateBean(2, 300, progress);
                    }
                    if (progress == PROGRESS_FINISH) {
                        updateState = PROGRESS_FINISH;
                        break;
                    }
                    lastUpdateProgress = progress;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared before the final event is posted, so a listener that reacts to it can
                // already start a new run.
                isUpdating = false;
                if (updateState == PROGRESS_FINISH) {
                    novaLogger.info("update success");
                    postUpdateBean(2, 0, PROGRESS_FINISH);
                } else {
                    if (updateState == -1) {
                        novaLogger.error("update fail-errorCode:400");
                        postUpdateBean(2, 400, lastUpdateProgress);
                    } else if (updateState == PROGRESS_ERROR) {
                        int errorCode = updateControl.getErrorCode();
                        novaLogger.error("update fail--errorCode:" + errorCode);
                        postUpdateBean(2, errorCode, lastUpdateProgress);
                    } else {
                        // Reaching this branch means the ten-minute timeout expired, reported as
                        // 406.
                        novaLogger.error("update fail---errorCode:406");
                        postUpdateBean(2, 406, lastUpdateProgress);
                    }
                }
            }
        }).start();
    }

    /**
     * The arguments are reordered for the ModuleUpdateBean constructor, which takes (type,
     * progress, state). The routing values passed to systemPost are the same for every event.
     */
    private void postUpdateBean(int type, int state, int progress) {
        ModuleUpdateBean updateBean = new ModuleUpdateBean(type, progress, state);
        PostMessenger.INSTANCE.systemPost(-1, (short) 24677, (byte) 0x05, (byte) 0x10, updateBean);
    }
}
