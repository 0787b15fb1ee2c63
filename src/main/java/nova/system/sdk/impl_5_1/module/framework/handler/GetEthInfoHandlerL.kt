/*
 * Collects Ethernet details on a private background thread and replies with an EthInfoBean
 * labelled with the fixed name eth0. The thread starts once, when the handler is built, and each
 * request posts one task to its looper. In that task, the IP assignment mode from EthernetManagerL
 * decides whether DHCP or static data is loaded before the address getters are read, so that order
 * matters. The reply is sent from the background thread, not from the caller's thread.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.net.IpConfiguration
import android.os.Handler
import android.os.HandlerThread

import java.lang.reflect.Type

import com.google.gson.reflect.TypeToken

import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.impl_5_1.module.framework.EthernetManagerL
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.EthInfoBean

class GetEthInfoHandlerL : SystemRequestHandler<ValueBean<String>?>() {
    private val logger: IBaseLogger =
            LoggerManager.getRunningLogger(GetEthInfoHandlerL::class.java.simpleName)

    private val handlerThread: HandlerThread = HandlerThread(GetEthInfoHandlerL::class.java.simpleName)
    private var mHandler: Handler? = null
    override fun getDataClassType(): Type? {
        return object : TypeToken<ValueBean<String>>() {}.type
    }

    override fun getCommand(): Int? {
        return makeCommand(
                12307,
                5,
                1
        )
    }

    init {
        logger.info("Handler start")
        handlerThread.start()
        // The Handler must be created after start(), because the looper is only available once the
        // thread runs.
        mHandler = Handler(handlerThread.looper)
    }

    override fun handleData(data: ValueBean<String>?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        // The payload is accepted but not read. Posting makes handleData return at once, before
        // the reply is sent.
        mHandler?.post {
            val ethernetManagerL = EthernetManagerL.getInstance()
            var dhcp: Boolean
            if (ethernetManagerL.getIpAssignmentInfo() == IpConfiguration.IpAssignment.DHCP) {
                dhcp = true
                ethernetManagerL.getEthInfoFromDhcp()
            } else {
                dhcp = false
                ethernetManagerL.getEthInfoFromStaticIp()
            }
            val ip = ethernetManagerL.getIp()
            val mask = ethernetManagerL.getMask()
            val gateway = ethernetManagerL.getGateway()
            val dns = ethernetManagerL.getDnsList()
            listener.responseOk(EthInfoBean(IFACE, dhcp, ip, mask, gateway, dns));
        }
    }

    companion object {
        private const val IFACE = "eth0"
        private const val NULL_IP_ADDRESS = "0.0.0.0"
    }
}
