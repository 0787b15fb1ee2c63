/*
 * Picks device-specific settings by testing the model, product and platform checks inherited from
 * BaseParamConfig. For the 4G module, both ID getters first require the /dev/ttyUSB0 node. Each
 * then takes a USB sysfs path from a system property, falls back to a platform-specific hub port
 * when that path is empty or missing, and parses the file's text as hexadecimal. A missing module
 * or a read timeout yields -1.
 */
package nova.system.sdk.impl_5_1.contract

import nova.system.sdk.base.BaseParamConfig
import nova.system.sdk.base.contract.DeviceConst
import nova.system.sdk.base.util.SystemPropertiesProxy
import nova.system.sdk.inter.core.basecomponent.exception.NovaTimeoutException
import nova.system.sdk.inter.core.basecomponent.util.FileUtils

/**
 * 配置参数管理类
 */
object ParamConfigManager : BaseParamConfig() {

    /**
     * 灯控呼吸时间
     */
    fun getLightWTwinklePeriod(): Long {
        // Mee210 uses a 500 ms breathing period; every other model uses 2000 ms.
        return if (isModelIdMatch(DeviceConst.ModelId.MODEL_Mee210)) 500L else 2000L
    }

    /**
     * 是否支持无线Ap开关设置
     */
    fun isSupportWifiApSwitch(): Boolean {
        // Returns false only for the listed product models; any other model is treated as
        // supporting the AP switch.
        return !isProductModelMatch("T1", "T2", "T3", "JT100",
                "T3H", "T6", "T6H", "T8", "T8H")
    }

    private const val modulePath = "/dev/ttyUSB0"
    private const val parentPath = "/sys/bus/usb/devices/"

    /**
     * Presence of the module is judged only by the serial node existing; both ID getters return -1
     * before touching sysfs when it is absent.
     */
    private fun isMobileModuleExist(): Boolean {
        return FileUtils.devicePath(modulePath).exists()
    }

    /**
     * 获取idVendor Path
     * 当模块节点不存在时，说明模块不存在,返回-1
     */
    fun getIDVendorPath(): Int {
        var idVendorPath: String
        if (!isMobileModuleExist()) {
            return -1
        }
        idVendorPath = SystemPropertiesProxy.getInstance().get("4G.idVendor.path", "")
        // The fallback applies to rk312x, rk3368 and rk3288 only; on other platforms an empty or
        // missing path is passed to getID unchanged.
        if (isIdPathInValid(idVendorPath)) {
            when {
                isPlatformMatch("rk312x") -> {
                    idVendorPath = "$parentPath" + "1-1.4/idVendor"
                }
                isPlatformMatch("rk3368", "rk3288") -> {
                    idVendorPath = "$parentPath" + "1-1.2/idVendor"
                    // Bus 1 port 1.2 is tried first; the bus 2 path is used without checking that
                    // it exists.
                    if (!FileUtils.devicePath(idVendorPath).exists()) {
                        idVendorPath = "$parentPath" + "2-1.2/idVendor"
                    }
                }
            }
        }
        return getID(idVendorPath)
    }

    /**
     * 获取idProduct Path
     */
    fun getIdProductPath(): Int {
        var idProductPath: String
        if (!isMobileModuleExist()) {
            return -1
        }
        idProductPath = SystemPropertiesProxy.getInstance().get("4G.idProduct.path", "")
        if (isIdPathInValid(idProductPath)) {
            when {
                isPlatformMatch("rk312x") -> {
                    idProductPath = "$parentPath" + "1-1.4/idProduct"
                }
                isPlatformMatch("rk3368", "rk3288") -> {
                    idProductPath = "$parentPath" + "1-1.2/idProduct"
                    if (!FileUtils.devicePath(idProductPath).exists()) {
                        idProductPath = "$parentPath" + "2-1.2/idProduct"
                    }
                }
            }
        }
        return getID(idProductPath)
    }

    private fun getID(idPath: String): Int {
        return try {
            // The file text is read as hex, e.g. "12d1" gives 4817. Only NovaTimeoutException is
            // caught, so a NumberFormatException from non-hex content reaches the caller.
            FileUtils.readStringFromFile(idPath).toInt(16)
        } catch (e: NovaTimeoutException) {
            e.printStackTrace()
            -1
        }
    }

    private fun isIdPathInValid(idpath: String): Boolean {
        return idpath.isEmpty() || !FileUtils.devicePath(idpath).exists()
    }

    /**
     * @return 获取485串口路径
     */
    fun get485SerialPortPath(): String {
        // rk3288 wires RS485 to ttyS1; all other platforms use ttyS3.
        return if (isPlatformMatch("rk3288")) "/dev/ttyS1" else "/dev/ttyS3"
    }

}
