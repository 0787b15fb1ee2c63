/*
 * Declares system-level operations: a watchdog started with an interval and margin and then fed,
 * vendor storage written from a bean and read back by index, file clearing and compression,
 * process status by package name, block reads and writes at an offset, and a USB device listing.
 * Six of the methods declare timeout, null, remote and general Nova exceptions, so callers must
 * handle all of them.
 */
package nova.system.sdk.inter.vndk.external

import java.util.ArrayList

import kotlin.ReplaceWith

import android.os.RemoteException
import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.exception.NovaTimeoutException
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.vndk.external.bean.LsUsbBean
import nova.system.sdk.inter.vndk.external.bean.ProcessStatusBean
import nova.system.sdk.inter.vndk.external.bean.VendorStorageBean

/**
 * @Description : 系统级操作管理
 */
interface IVndkSystem {
    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun startWatchDog(interval: Int, margin: Int): Boolean
    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun feedDog()
    @Throws(NovaNullException::class)
    fun setVendorStorage(bean: VendorStorageBean): Int
    /**
     * Reads back by a Short index, while the write takes a whole VendorStorageBean. A null result
     * is allowed.
     */
    @Throws(NovaNullException::class)
    fun getVendorStorage(index: Short): String?

    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun clearFile(path: String): Boolean
    fun compressFile(srcPath: String, desPath: String, callback: IResponseCallback<ValueBean<Boolean>>)

    /**
     * Blocking overload, deprecated because its implementation may time out. The ReplaceWith hint
     * points IDE migration at the callback overload above, which reports the Boolean through
     * IResponseCallback.
     */
    @Deprecated("该方法为同步方法，内部实现可能出现超时，不推荐使用", ReplaceWith("this.compressFile(srcPath, desPath, callback)"))
    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun compressFile(srcPath: String, desPath: String): Boolean
    fun getProcessInfo(packageName: String): ProcessStatusBean?
    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun writeBlock(path: String, offset: Int, data: ByteArray): Boolean
    /**
     * Returns a nullable array, so callers must handle a missing result.
     */
    @Throws(NovaTimeoutException::class, NovaNullException::class, RemoteException::class, NovaException::class)
    fun readBlock(path: String, offset: Int, length: Int): ByteArray?
    fun getLsUsb(): ArrayList<LsUsbBean>?


}
