/*
 * Saves a new Wi-Fi hotspot SSID and password and, if the hotspot is already on, restarts it so
 * the new values take effect. handleData stores both strings under "ap_SSID" and "ap_pswd", then
 * asks the framework to turn the AP off. On success, the close callback turns it back on with the
 * open callback, which only logs. The request is answered before this asynchronous restart ends,
 * so the restart's outcome shows only in the log. When the AP is off, only the stored values
 * change.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.FrameworkManager
import nova.system.sdk.inter.framework.external.bean.WiFiApBean

class SetApConfigurationHandlerL : SystemRequestHandler<WiFiApBean>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SetApConfigurationHandler")

    override fun getCommand(): Int? {
        return makeCommand(12313, 4, 2)
    }

    override fun getDataClassType(): Type? {
        return object : TypeToken<WiFiApBean>() {}.type
    }

    override fun handleData(data: WiFiApBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        logger.info("handleRequest: ${data?.ssid} ${data?.channelId}")
        // An empty SSID is rejected in the same way as a null payload, both with error code 3. The
        // password is saved without any check.
        if (data != null && data.ssid.isNotEmpty()) {
            DbHelper.saveString("ap_SSID", data.ssid)
            DbHelper.saveString("ap_pswd", data.password)
            if (FrameworkManager.getFramework().isWifiApEnabled()){
                FrameworkManager.getFramework().setWifiApEnabled(false,myCloseIResponseCallback)
            }
            listener.responseOk()
        } else {
            listener.responseError(3, "ap param is null")
        }
    }

    /**
     * Like the close callback, this is built in the constructor, so it exists before any request
     * reaches handleData.
     */
    private val myOpenIResponseCallback = object : IResponseCallback<Void> {
        override fun response(response: Void?) {
            logger.info("打开 AP成功")
        }

        override fun error(errorCode: Short, errorMsg: String) {
            logger.info("开启 AP失败 errorCode = $errorCode ; errorMsg = $errorMsg")
        }
    }

    /**
     * The open step runs only if the close step succeeds. If turning the AP off fails, the error
     * is logged and no re-enable is tried.
     */
    private val myCloseIResponseCallback = object : IResponseCallback<Void> {
        override fun response(response: Void?) {
            logger.info("关闭 AP成功")
            FrameworkManager.getFramework().setWifiApEnabled(true,myOpenIResponseCallback)
        }

        override fun error(errorCode: Short, errorMsg: String) {
            logger.info("关闭 AP失败 errorCode = $errorCode ; errorMsg = $errorMsg")
        }
    }
}
