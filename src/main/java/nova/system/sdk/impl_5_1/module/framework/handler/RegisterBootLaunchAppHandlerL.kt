/*
 * Adds a package name to the set of apps to start at boot, kept through DbHelper under the key
 * rebootStartApp. The stored set is read, the name is added and the whole set is written back, so
 * a name that is already registered stays a single entry.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * 注册app开机自启动
 */
class RegisterBootLaunchAppHandlerL : SystemRequestHandler<ValueBean<String>?>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("RegisterBootLaunchAppHandler")

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<String>?>() {}.type
    }

    override fun handleData(
        data: ValueBean<String>?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        // A null bean gets error 2 and leaves the stored set unchanged.
        if (data == null) {
            listener.responseError(2, "data is null");
            return;
        }
        logger.debug("handleData:packageName = " + data.value);
        // The empty set passed here is the starting point when nothing has been stored under this
        // key yet.
        val configSet = DbHelper.getStringSet("rebootStartApp", hashSetOf())
        configSet.add(data.value)
        // The complete set is rewritten under the same key, not only the new name.
        DbHelper.saveStringSet("rebootStartApp", configSet)
        listener.responseOk()
    }

    override fun getCommand(): Int {
        return makeCommand(
            0x3014, 0x02,
            0x06
        )
    }
}
