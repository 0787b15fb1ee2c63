/*
 * Binds to one of two system update services and forwards every IUpdateControl call to it. init
 * reads a product id from a file whose path comes from a system property and chooses the service
 * name from that id. If init is never called, or no service is found, each forwarding method logs
 * the problem and returns a fallback: 1 for the int methods and 1.00 for download progress. A
 * RemoteException gives the same fallback, so callers cannot tell it from a real result of 1.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.update;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.util.FileUtils;

class UpdateControlImpl implements IUpdateControl {
    /**
     * Returns null: this wrapper has no binder of its own, and only iUpdateControl talks to a
     * service.
     */
    @Override
    public android.os.IBinder asBinder() {
        return null;
    }

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile UpdateControlImpl singleton;

    /**
     * Stays null until init finds a service name and ServiceManager returns a binder for it. Every
     * forwarding method checks it before calling.
     */
    private IUpdateControl iUpdateControl;
    private IBaseLogger novaLogger;

    /**
     * System property key; its value is the path of a file holding the 4G module's product id.
     */
    private static final String PRODUCT_4G_PATH = "4G.idProduct.path";
    /**
     * The whole buffer read from the file is compared with equals. "6002" selects
     * CAT1_SERVICE_NAME, "0125" selects CAT4_SERVICE_NAME, and any other content, extra characters
     * included, selects none.
     */
    private static final String CAT1 = "6002";
    private static final String CAT4 = "0125";
    private static final String CAT1_SERVICE_NAME = "updateEC200sService";
    private static final String CAT4_SERVICE_NAME = "updateService";

    private UpdateControlImpl() {
        novaLogger = LoggerManager.getRunningLogger("UpdateControlImpl");
    }

    public static UpdateControlImpl getInstance() {
        // Double-checked locking: the unlocked check keeps later calls cheap, and the second check
        // inside the lock stops two threads from both creating an instance.
        if (singleton == null) {
            synchronized (UpdateControlImpl.class) {
                if (singleton == null) {
                    singleton = new UpdateControlImpl();
                }
            }
        }
        return singleton;
    }

    /**
     * Example: if the property points to an existing file containing "0125", serviceName becomes
     * "updateService" and that binder is looked up. If the property is empty, the file is missing
     * or the read fails, serviceName stays empty and iUpdateControl is left unchanged.
     */
    public void init() {
        String sysPath = SystemProperties.get(PRODUCT_4G_PATH);
        novaLogger.info("sysPath:" + sysPath);
        String serviceName = "";
        if (!TextUtils.isEmpty(sysPath)) {
            File file = FileUtils.devicePath(sysPath);
            boolean exist = file.exists();
            if (exist) {
                StringBuffer sb = new StringBuffer();
                try {
                    FileUtils.readToBuffer(sb, sysPath);
                    String idProduct = sb.toString();
                    novaLogger.info("temp:" + idProduct);
                    if (!TextUtils.isEmpty(idProduct)) {
                        if (CAT1.equals(idProduct)) {
                            serviceName = CAT1_SERVICE_NAME;
                        } else if (CAT4.equals(idProduct)) {
                            serviceName = CAT4_SERVICE_NAME;
                        }
                    }
                } catch (IOException e) {
                    // The IOException is only printed; serviceName is still empty, so the guard
                    // below skips the lookup.
                    e.printStackTrace();
                }

            } else {
                novaLogger.error("file is not exist");
            }
        }
        novaLogger.info("serviceName:" + serviceName);
        if (!TextUtils.isEmpty(serviceName)) {
            // If getService returns null, asInterface returns null too, and the forwarding methods
            // then take their "iUpdateControl is null" branch.
            iUpdateControl = IUpdateControl.Stub.asInterface(ServiceManager.getService(serviceName));
        }
    }

    @Override
    public int setFilePath(String filePath) {
        novaLogger.info("setFilePath-path:" + filePath);
        if (iUpdateControl != null) {
            try {
                int result = iUpdateControl.setFilePath(filePath);
                novaLogger.info("result:" + result);
                return result;
            } catch (RemoteException e) {
                novaLogger.error("setFilePath exception:" + e.getMessage());
                // The same value 1 is returned for a remote failure and for a missing service.
                return 1;
            }
        } else {
            novaLogger.error("iUpdateControl is null");
            return 1;
        }

    }

    @Override
    public int startDownload() {
        novaLogger.info("startDownload");
        if (iUpdateControl != null) {
            try {
                int result = iUpdateControl.startDownload();
                novaLogger.info("result:" + result);
                return result;
            } catch (RemoteException e) {
                novaLogger.error("startDownload exception:" + e.getMessage());
                return 1;
            }
        } else {
            novaLogger.error("iUpdateControl is null");
            return 1;
        }
    }

    @Override
    public double getDownloadProgress() {
        novaLogger.info("getDownloadProgress");
        if (iUpdateControl != null) {
            try {
                double progress = iUpdateControl.getDownloadProgress();
                novaLogger.info("progress:" + progress);
                return progress;
            } catch (RemoteException e) {
                novaLogger.error("getDownloadProgress exception:" + e.getMessage());
                // 1.00 is the fallback. UpdateManagerL casts it to 1, which is not -1,
                // PROGRESS_ERROR or PROGRESS_FINISH, so its download loop goes on polling until it
                // times out.
                return 1.00;
            }
        } else {
            novaLogger.error("iUpdateControl is null");
            return 1.00;
        }
    }

    @Override
    public int getErrorCode() {
        novaLogger.info("getErrorCode");
        if (iUpdateControl != null) {
            try {
                int errorCode = iUpdateControl.getErrorCode();
                novaLogger.info("errorCode:" + errorCode);
                // -1 is the service's own error reply and is mapped to 400, the same code
                // UpdateManagerL uses for a service error. Every other value passes through
                // unchanged.
                if (errorCode == -1) {
                    novaLogger.error("service is error");
                    return 400;
                } else {
                    return errorCode;
                }
            } catch (RemoteException e) {
                novaLogger.error("getErrorCode exception:" + e.getMessage());
                return 1;
            }
        } else {
            novaLogger.error("iUpdateControl is null");
            return 1;
        }

    }

    @Override
    public int startUpdate() {
        novaLogger.info("startUpdate");
        if (iUpdateControl != null) {
            try {
                int result = iUpdateControl.startUpdate();
                novaLogger.info("result:" + result);
                return result;
            } catch (RemoteException e) {
                novaLogger.error("startUpdate exception:" + e.getMessage());
                return 1;
            }
        } else {
            novaLogger.error("iUpdateControl is null");
            return 1;
        }

    }

    @Override
    public int getUpdateProgress() {
        novaLogger.info("getUpdateProgress");
        if (iUpdateControl != null) {
            try {
                int progress = iUpdateControl.getUpdateProgress();
                novaLogger.info("progress:" + progress);
                return progress;
            } catch (RemoteException e) {
                novaLogger.error("getUpdateProgress exception:" + e.getMessage());
                return 1;
            }
        } else {
            novaLogger.error("iUpdateControl is null");
            return 1;
        }

    }

    @Override
    public int getUpdateStatus() {
        novaLogger.info("getUpdateStatus");
        if (iUpdateControl != null) {
            try {
                int status = iUpdateControl.getUpdateStatus();
                novaLogger.info("status:" + status);
                return status;
            } catch (RemoteException e) {
                novaLogger.error("getUpdateStatus exception:" + e.getMessage());
                return 1;
            }
        } else {
            novaLogger.error("iUpdateControl is null");
            return 1;
        }
    }
}
