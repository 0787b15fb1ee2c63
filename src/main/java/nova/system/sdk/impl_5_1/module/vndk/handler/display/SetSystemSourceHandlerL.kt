/*
 * Applies a signal source selection from a SystemSourceBean. Its type decides whether the current
 * resolution is first recomputed from the bean's EDID data. The bean's width, height, rate and
 * type are then handed to EdidManager.writeEdid. Only types 0 and 1 reach the EDID write.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.vndk.EdidManager
import nova.system.sdk.impl_5_1.module.vndk.ResolutionManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.vndk.external.bean.SystemSourceBean
import nova.system.sdk.inter.vndk.util.DisplayUtils

/**
 * description: 设置信号源类型并写入 EDID
 */
class SetSystemSourceHandlerL : SystemRequestHandler<SystemSourceBean?>() {
    override fun getCommand(): Int {
        return makeCommand(8203.toShort(), 4.toByte(), 5.toByte())
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<SystemSourceBean?>() {}.type
    }

    override fun handleData(dataBean: SystemSourceBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (null != dataBean) {
            //信号源类型
            when (dataBean.type) {
                0 -> ResolutionManager.setCurrentResolution(DisplayUtils.getSource(dataBean.edidStatusBean))
                1 -> {
                    // 无需更新当前分辨率
                }
                else -> {
                    listener.responseError(3.toShort(), "system source type is error! type=" + dataBean.type)
                    return
                }
            }
            //写入EDID
            EdidManager.writeEdid(dataBean.edidStatusBean.width, dataBean.edidStatusBean.height, dataBean.edidStatusBean.rate, dataBean.type)
            // The reply is true whenever writeEdid returns; no result from it is checked here.
            listener.responseOk(ValueBean(true))
        } else {
            listener.responseError(2.toShort(), "data is null")
        }
    }


}
