/*
 * Stores a process-alive registration, keeping each package's level in a map saved under the
 * "aliveApp" key through DbHelper. handleData loads the stored AppAliveBean, puts or overwrites
 * the entry for the package, and writes the bean back. When nothing is stored yet, it saves a new
 * bean whose map holds just this one entry. getDataClassType tells the base class to parse the
 * payload as ProcessAliveBean.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.HashMap
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.framework.handler.bean.AppAliveBean
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.ProcessAliveBean

class RegisterProcessAliveHandlerL : SystemRequestHandler<ProcessAliveBean>() {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("RegisterProcessAliveHandler")


    override fun handleData(data: ProcessAliveBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            logger.debug("handleData:packageName = ${data.packageName}, level = ${data.level}")
            // The whole map is read, changed and saved again. A second registration for the same
            // package replaces its level rather than adding an entry: storing level 3 and then 5
            // leaves only 5.
            var currentBean: AppAliveBean? = DbHelper.getParcelableBean("aliveApp", AppAliveBean::class.java)
            if (currentBean != null) {
                var temMap: HashMap<String, Int> = currentBean.pkgNameMap
                temMap[data.packageName] = data.level
                // The map is changed in place on the loaded bean, so saving currentBean also saves
                // the new entry.
                DbHelper.saveParcelableBean("aliveApp", currentBean)
            } else {
                var temMap: HashMap<String, Int> = HashMap()
                temMap[data.packageName] = data.level
                DbHelper.saveParcelableBean("aliveApp", AppAliveBean(temMap))
            }
            listener.responseOk()
        } else {
            // A null payload gets error code 2, and nothing is read or stored.
            listener.responseError(2, "data is null")
        }
    }

    override fun getDataClassType(): Type? {
        return object : TypeToken<ProcessAliveBean>() {

        }.type
    }

    override fun getCommand(): Int? {
        return makeCommand(12308, 2, 5)
    }
}
