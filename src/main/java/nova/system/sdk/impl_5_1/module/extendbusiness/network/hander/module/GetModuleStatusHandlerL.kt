/*
 * Reads the brightness file of the 4g entry under /sys/class/leds and returns its content as an
 * integer, so the answer comes from sysfs and not from ModuleMobileManagerL. Any read or parse
 * failure is turned into responseError with code 1; only a clean parse reaches responseOk.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.hander.module

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class GetModuleStatusHandlerL : SystemRequestHandler<Void>() {

    private val logger = LoggerManager.getRunningLogger("GetModuleStatusHandler");

    override fun getDataClassType(): Type? {
        return object : TypeToken<Void?>() {}.type
    }

    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        var status:Int;

        try {
            val result: String = FileUtils.readStringFromFile("/sys/class/leds/4g/brightness");
            // If the text read keeps a trailing newline, as "1\n", parseInt throws
            // NumberFormatException and the error branch runs instead.
            status = Integer.parseInt(result);

        } catch (e: Exception) {
            listener.responseError(1,"readStringFromFile MOBILE_4GPOWER_PATH error : "+e.message);
            // The return ends handleData so that responseOk is not also sent after the error.
            return;
        }
        logger.info("readStringFromFile result = $status");
        listener.responseOk(ValueBean(status));

    }

    override fun getCommand(): Int {
        return makeCommand(
            24677, 5, 0
        );
    }
}
