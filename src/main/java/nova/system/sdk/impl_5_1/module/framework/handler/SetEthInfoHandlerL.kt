/*
 * Applies Ethernet IP settings from an EthInfoBean on a background thread. Each request is posted
 * to a Handler on a HandlerThread that starts when this handler object is built. On that thread,
 * EthernetManagerL is set either to DHCP or to a static address, and the listener is answered from
 * there.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.os.Handler
import android.os.HandlerThread
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.framework.EthernetManagerL
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.EthInfoBean

class SetEthInfoHandlerL : SystemRequestHandler<EthInfoBean>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SetEthInfoHandlerL")
    /**
     * Requests posted to this thread run one at a time, in the order they arrive.
     */
    private val handlerThread: HandlerThread = HandlerThread("GetEthInfoHandlerL")
    private var mHandler: Handler? = null

    init {
        logger.info("Handler start")
        handlerThread.start()
        // handlerThread.looper waits until the started thread's looper is ready, so mHandler is
        // set before any request can be posted.
        mHandler = Handler(handlerThread.looper)
    }
    override fun getCommand(): Int? {
        return makeCommand(12307, 4, 1)
    }

    override fun getDataClassType(): Type {
        return object : TypeToken<EthInfoBean>() {}.type
    }

    /**
     * handleData returns at once, and the reply comes later from the handler thread.
     */
    override fun handleData(data: EthInfoBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        //run on the handler thread
        mHandler?.post(object :Runnable {
            override fun run() {
                logger.debug("handleRequest: $data")
                if (data != null) {
                    val ethernetHold = EthernetManagerL.getInstance()
                    if (data.dhcp) {
                        ethernetHold.setDHCPConfiguration()
                    } else {
                        // Static mode needs ip, mask and gateway all non-empty, while dns is
                        // passed on as it is. If any of the three is empty, nothing is changed,
                        // yet responseOk below still runs.
                        if (data.ip.isNotEmpty() && data.mask.isNotEmpty() && data.gateway.isNotEmpty()) {
                            ethernetHold.setStaticIpConfiguration(data.ip, data.mask, data.gateway, data.dns)
                        }
                    }
                    listener.responseOk()
                } else {
                    // A null payload gets error code 3, also sent from the handler thread.
                    listener.responseError(3, "data is null")
                }
                }
            })
    }
}
