/*
 * Handles a request by writing the integer from a ValueBean, as decimal text, to the adv7511
 * HDMI_DVI_mode sysfs file, and replies with whatever that write returns.
 */
package nova.system.sdk.impl_5_1.module.vndk.handler.display

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * description: 设置 HDMI 输出模式
 */
class SetHDMIOutModuleHandlerL : SystemRequestHandler<ValueBean<Int>?>() {
    override fun getCommand(): Int {
        return makeCommand(8203.toShort(), 4.toByte(), 11.toByte())
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<ValueBean<Int>>() {}.type
    }

    /**
     * A null body gets error code 2 and nothing is written. Otherwise a value of 1 is written as
     * the string "1", and the write's result is wrapped in a ValueBean for responseOk.
     */
    override fun handleData(dataBean: ValueBean<Int>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (null != dataBean) {
            listener.responseOk(ValueBean(FileUtils.writeText(dataBean.value.toString(), "/sys/class/adv7511/HDMI_DVI_mode", false)))
        } else {
            listener.responseError(2.toShort(), "data is null")
        }
    }
}
