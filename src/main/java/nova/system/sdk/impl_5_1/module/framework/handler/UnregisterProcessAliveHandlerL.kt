/*
 * Removes one package from the stored list of kept-alive apps. The handler loads the whole
 * AppAliveBean record saved under the key "aliveApp" through DbHelper. It drops the requested
 * package from that record's map and writes the record back only when an entry was really removed.
 * Callers get an error only when no record exists (code 1) or the request has no data (code 2).
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.framework.handler.bean.AppAliveBean
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.ProcessAliveBean

class UnregisterProcessAliveHandlerL : SystemRequestHandler<ProcessAliveBean>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("UnregisterProcessAliveHandler")

    override fun getDataClassType(): Type = object : TypeToken<ProcessAliveBean>() {}.type

    override fun handleData(data: ProcessAliveBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        data?.let {
            logger.debug("handleData:packageName = ${it.packageName}")
            val aliveAppBean = DbHelper.getParcelableBean("aliveApp", AppAliveBean::class.java)
            if (aliveAppBean != null) {
                if (aliveAppBean.pkgNameMap !=null&&aliveAppBean.pkgNameMap.containsKey(it.packageName)){
                    aliveAppBean.pkgNameMap.remove(it.packageName)
                    DbHelper.saveParcelableBean("aliveApp",aliveAppBean)
                }else{
                    logger.info("not register package name: ${it.packageName}")
                }
                // This is reached both after a removal and when nothing matched, because any
                // existing record counts as success.
                listener.responseOk()
            } else {
                listener.responseError(1, "not register any app")
            }
        } ?: run {
            listener.responseError(2, "data is null")
        }
    }

    /**
     * This command id selects this handler; it must not collide with the ids of other handlers.
     */
    override fun getCommand(): Int? = makeCommand(12308, 3, 5)
}
