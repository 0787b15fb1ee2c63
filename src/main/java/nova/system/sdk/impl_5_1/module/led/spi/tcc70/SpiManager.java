package nova.system.sdk.impl_5_1.module.led.spi.tcc70;

import android.os.IBinder;

import java.util.Objects;

import nova.android.hwprocessorcomponent.internal.tcc70.ISpiInterface;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;

/**
 * Process-wide proxy for the "novaroot" binder service. Every call returns -1 instead of throwing
 * when the service is unbound or the call fails.
 */
public class SpiManager implements ISpiInterface {


    public static SpiManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call. Class initialization
     * guarantees it is built only once, even across threads.
     */
    private static class SingletonInstance {
        private static final SpiManager INSTANCE = new SpiManager();
    }

    private final IBaseLogger mLogger = LoggerManager.getRunningLogger("SpiManager");
    private ISpiInterface mSpi;

    /**
     * Binding is attempted here, again from the death recipient, and again by any call made while
     * no service is bound.
     */
    private SpiManager() {
        initSpi();
    }

    /**
     * The bound service, bound first if there is none (it may register again only after its death
     * was handled); throws while there is still none.
     */
    private ISpiInterface spi() {
        if (this.mSpi == null) {
            initSpi();
        }
        return Objects.requireNonNull(this.mSpi);
    }

    /**
     * @param regAddress 寄存器地址，Integer.MAX_VALUE=2147483647，4个字节
     * @param value      单字节value
     * @return 服务返回值，-1：异常
     */
    @Override
    public synchronized int writeRegister(int regAddress, int value) {
        try {
            // spi() turns an unbound service into an exception caught below, so callers get -1
            // rather than a NullPointerException.
            return spi().writeRegister(regAddress, value);
        } catch (Exception e) {
            mLogger.error("writeRegister: ", e);
            return -1;
        }
    }

    /**
     * @param regAddress 寄存器地址，Integer.MAX_VALUE=2147483647，4个字节
     * @return 服务返回值，-1：异常
     */
    @Override
    public synchronized int readRegister(int regAddress) {
        try {
            return spi().readRegister(regAddress);
        } catch (Exception e) {
            mLogger.error("readRegister: ", e);
            return -1;
        }
    }

    /**
     * @param ramAddress RAM地址，Integer.MAX_VALUE=2147483647，4个字节
     * @param data       需要写入的内容
     * @return 服务返回值，-1：异常
     */
    @Override
    public synchronized int writeRam(int ramAddress, byte[] data) {
        try {
            return spi().writeRam(ramAddress, data);
        } catch (Exception e) {
            mLogger.error("writeRam: ", e);
            return -1;
        }
    }

    /**
     * @param ramAddress RAM地址，Integer.MAX_VALUE=2147483647，4个字节
     * @param data       读取到的内容接收
     * @return 服务返回值，-1：异常
     */
    @Override
    public synchronized int readRam(int ramAddress, byte[] data) {
        try {
            return spi().readRam(ramAddress, data);
        } catch (Exception e) {
            mLogger.error("readRam: ", e);
            return -1;
        }
    }

    /**
     * 从fpga的内部flash中加载参数
     *
     * @return 服务返回值，-1：异常
     */
    @Override
    public synchronized int loadParamFromFlash() {
        try {
            return spi().loadParamFromFlash();
        } catch (Exception e) {
            mLogger.error("loadParamFromFlash: ", e);
            return -1;
        }
    }

    /**
     * @return 服务返回值，-1：异常
     */
    @Override
    public synchronized int saveParamToFlash(int flashAddress, byte[] data) {
        try {
            return spi().saveParamToFlash(flashAddress, data);
        } catch (Exception e) {
            mLogger.error("saveParamToFlash: ", e);
            return -1;
        }
    }

    /**
     * @return 服务返回值，-1：异常
     */
    @Override
    public synchronized int readDataFromFlash(int flashAddress, byte[] data) {
        try {
            return spi().readDataFromFlash(flashAddress, data);
        } catch (Exception e) {
            mLogger.error("readDataFromFlash: ", e);
            return -1;
        }
    }

    /**
     * 保存寄存器状态到fpga的内部flash
     *
     * @return 服务返回值，-1：异常
     */
    @Override
    public synchronized int saveRegisterToFlash() {
        try {
            return spi().saveRegisterToFlash();
        } catch (Exception e) {
            mLogger.error("saveRegisterToFlash: ", e);
            return -1;
        }
    }

    /**
     * @return 服务返回值，-1：异常
     */
    @Override
    public synchronized int updateFpga(byte[] data) {
        try {
            return spi().updateFpga(data);
        } catch (Exception e) {
            mLogger.error("updateFpga: ", e);
            return -1;
        }
    }

    /**
     * Returns null while no service is bound.
     */
    @Override
    public synchronized IBinder asBinder() {
        if (this.mSpi != null) {
            return this.mSpi.asBinder();
        } else {
            return null;
        }
    }

    /**
     * 初始化服务
     */
    private synchronized void initSpi() {
        // android.os.ServiceManager is not in the public SDK, so it is reached by reflection.
        // Reflection errors are only printed, and mSpi keeps its previous value.
        try {
            IBinder iBinder = (IBinder) Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class)
                    .invoke(null, "novaroot");
            if (iBinder != null) {
                this.mSpi = Stub.asInterface(iBinder);
                // Registers the rebind hook on the service's binder. The flags value 0 requests no
                // options.
                this.mSpi.asBinder().linkToDeath(mDeathRecipient, 0);
            } else {
                mLogger.error("initSpi: get binder failed");
                this.mSpi = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * binderDied runs on a binder thread and binds again under this object's lock. If the service
     * is not registered yet, getService yields null and mSpi is cleared until a later call binds.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            mLogger.info("binderDied: binder disconnected");
            initSpi();
        }
    };

}
