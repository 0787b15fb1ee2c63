/*
 * Assembles a mobile network snapshot: roaming, data and LTE flags, a fixed AUTO network type and
 * the SIM operator name. It then waits for a signal-strength callback to fill in the level before
 * replying. Work runs on a handler thread started when the handler is created. Each request posts
 * a task that builds the bean and registers a PhoneStateListener. The success reply is sent only
 * from that listener, which unregisters itself first, so no reply arrives unless a signal-strength
 * update is delivered.
 */
package nova.system.sdk.impl_5_1.module.framework.handler

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager

import java.lang.reflect.Type

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.base.util.NetWorkUtil
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.APN
import nova.system.sdk.inter.framework.external.bean.AdvancedBean
import nova.system.sdk.inter.framework.external.bean.BasicConfigBean
import nova.system.sdk.inter.framework.external.bean.MobileNetworkBean

class GetMobileNetworkHandlerL : SystemRequestHandler<Void>() {
    val logger: IBaseLogger =
            LoggerManager.getRunningLogger("GetMobileNetworkHandler")

    override fun getDataClassType(): Type? {
        return null
    }

    override fun getCommand(): Int? {
        return makeCommand(12315, 5, 0)
    }
    private val handlerThread: HandlerThread =
        HandlerThread("mobile_controller")
    private var mHandler: Handler? = null

    init {
        logger.info("Handler start")
        handlerThread.start()
        // The Handler is bound after start(), because the looper exists only once the thread is
        // running.
        mHandler = Handler(handlerThread.looper)
    }
    override fun handleData(data: Void?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        logger.info("handleData")
        val context = NovaSystemSdkBaseApplication.context
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // TelephonyManager is fetched on the calling thread; the posted task only reads it.
        mHandler?.post() {
            try {
                // The listener below captures this bean and mutates it, so the level is filled in
                // after these fields are set.
                var mobileNetworkBean = MobileNetworkBean()
                val basicConfigs = BasicConfigBean()
                // 5.1's isNetworkRoaming read the switch setNetworkRoaming set: API 35's form of that pair
                basicConfigs.dataRoaming = telephonyManager.isDataRoamingEnabled
                basicConfigs.mobileData = telephonyManager.dataEnabled
                // Any other current network type reports enable4G as false.
                basicConfigs.enable4G = TelephonyManager.NETWORK_TYPE_LTE == telephonyManager.networkType

                mobileNetworkBean.basicConfigs = (basicConfigs)
                val advanced = AdvancedBean()
                advanced.networkType = "AUTO"
                val apn = APN()
                apn.providerName = telephonyManager.simOperatorName
                advanced.apn = apn
                mobileNetworkBean.advanced = advanced
                logger.info("handleData telephonyManager = " + mobileNetworkBean)
                // The listener is created inside the posted task, so it is built on the handler
                // thread.
                telephonyManager.listen(object : PhoneStateListener() {
                    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                        super.onSignalStrengthsChanged(signalStrength)
                        logger.info("onSignalStrengthsChanged signalStrength = " + signalStrength)
                        // Only the level comes from the callback; NetWorkUtil.getLevel derives it
                        // from the SignalStrength. basicConfigs was set above, so the safe call
                        // does not skip here.
                        mobileNetworkBean.basicConfigs?.level = NetWorkUtil.getLevel(signalStrength)
                        // 删除监听
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE)
                        listener.responseOk(mobileNetworkBean)

                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
            } catch (e: Exception) {
                logger.info("handleData telephonyManager =" + e.message)
                listener.responseError(1, e.message ?: "")
            }
        }
    }
}
