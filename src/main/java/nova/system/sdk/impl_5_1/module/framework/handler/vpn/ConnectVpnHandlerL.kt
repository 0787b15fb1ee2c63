/*
 * Starts a legacy VPN from a request payload and reports the result later, off the calling thread.
 * handleData looks up the VPN manager service and stops any connected legacy VPN first. It then
 * builds a VpnProfile from the bean, unlocks the key store and starts the VPN. listenerVpnStatus
 * then polls once per second until the VPN connects, a call fails, or time runs out. Each of these
 * ends sends one listener response and shuts the poller down. Error codes are 2 for missing data
 * or service, 1 for a failed service call and 4 for a timeout.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.vpn

import android.content.Context
// 5.1's legacy VPN calls on IConnectivityManager are on IVpnManager, per user, in API 35
import android.net.IVpnManager
import android.os.UserHandle
import android.os.ServiceManager
import android.security.KeyStore
import com.android.internal.net.LegacyVpnInfo
import com.android.internal.net.VpnProfile
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.security.SecureRandom
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.database.DbHelper
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.base.util.NetWorkUtil
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.VpnContentBean

class ConnectVpnHandlerL : SystemRequestHandler<VpnContentBean>() {
    companion object {
        // The device's lock PIN, which also unlocks the key store: drawn at random once and kept
        // in the settings, so no two devices share it
        @Synchronized
        fun devicePin(): String = DbHelper.getString("device_pin")
            ?: SecureRandom().ints(12, 0, 10).toArray().joinToString("").also { DbHelper.saveString("device_pin", it) }
        /**
         * Fallback of 10,000 ms, used when the request's timeOut is zero or negative.
         */
        const val VPN_CONNECT_TIME_OUT = 10 * 1000L
        /**
         * Used as both the first delay and the gap between polls, so the first status check runs
         * about one second after the start call.
         */
        const val VPN_CHECK_PERIOD = 1000L
    }

    override fun getDataClassType(): Type? {
        // The anonymous TypeToken subclass keeps the generic type, so this returns the reflected
        // type of VpnContentBean.
        return object : TypeToken<VpnContentBean>() {}.type
    }

    val logger = LoggerManager.getRunningLogger("Connect VPN Handler")
    override fun handleData(
        data: VpnContentBean?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        // also returns the bean itself, so the elvis branch at the end runs only when data is
        // null; the early returns inside leave handleData directly.
        data?.also {
            logger.info("data.name = ${it.name}")
            val service =
                IVpnManager.Stub.asInterface(ServiceManager.getService(android.content.Context.VPN_MANAGEMENT_SERVICE))
            // asInterface gives null when no binder is registered under the VPN management name.
            if (service == null) {
                listener.responseError(2, "IConnectivityManager is null")
                return
            }
            val context = NovaSystemSdkBaseApplication.context

            // an already connected legacy VPN is torn down before starting the new one
            try {
                val vpnInfo = service.getLegacyVpnInfo(UserHandle.myUserId())
                // Only STATE_CONNECTED counts; a missing info or any other state skips the
                // teardown.
                val vpnState = vpnInfo?.let {
                    if (it.state == LegacyVpnInfo.STATE_CONNECTED) it else null
                }
                if (vpnState != null) {
                    // A failure here aborts with code 1 before any profile is built.
                    service.prepareVpn("[Legacy VPN]", "[Legacy VPN]", UserHandle.myUserId())
                }
            } catch (e: Exception) {
                logger.error("getLegacyVpnInfo error: ", e)
                listener.responseError(
                    1,
                    "prepareVpn failed " + e.message
                )
                return
            }
            // The bean's name serves as both the profile key and its display name; protocolType
            // becomes the profile type.
            val profile = VpnProfile(it.name).apply {
                name = it.name
                type = it.protocolType
                server = it.serverPath
                username = it.userName
                password = it.password
                ipsecSecret = it.secretKey
            }
            try {
                // The unlock comes before startLegacyVpn because the legacy VPN start rejects a
                // locked key store; an exception from either call is answered with code 1.
                KeyStore.getInstance().unlock(devicePin())
                service.startLegacyVpn(profile)
            } catch (exception: Exception) {
                logger.error("startLegacyVpn error:", exception)
                listener.responseError(
                    1,
                    "startLegacyVpn failed " + exception.message
                )
                return
            }
            // handleData returns at once; the answer comes later from the poll thread.
            listenerVpnStatus(context, service, it.timeOut, listener)
        } ?: listener.responseError(2, "data is null")

    }

    private fun listenerVpnStatus(
        context: Context?,
        service: IVpnManager,
        timeOut: Long,
        listener: IResponseListener<RequestContext<SystemRequest>>
                ) {
        val startTime = System.currentTimeMillis()
        // Each request gets its own one-thread scheduler; calling shutdown inside the task stops
        // any further runs.
        val executor = Executors.newScheduledThreadPool(1)
        executor.scheduleWithFixedDelay({
            try {
                val vpnInfo = service.getLegacyVpnInfo(UserHandle.myUserId())
                val vpnState = vpnInfo?.let {
                    if (it.state == LegacyVpnInfo.STATE_CONNECTED) it else null
                }
                if (vpnState != null) {
                    logger.info("connect vpn success")
                    // A connection is checked before the timeout, so a VPN that connects on the
                    // last poll is still reported as a success.
                    listener.responseOk(NetWorkUtil.getVpnIPAddress())
                    executor.shutdown()
                    return@scheduleWithFixedDelay
                }
            } catch (e: Exception) {
                logger.error("listenerVpnStatus getLegacyVpnInfo error: ", e)
                listener.responseError(
                    1,
                    "listenerVpnStatus prepareVpn failed " + e.message
                )
                executor.shutdown()
                return@scheduleWithFixedDelay
            }
            // Example: timeOut 0 uses 10,000 ms, so error 4 follows the check after about ten
            // polls; timeOut 3000 gives up at roughly the third or fourth check, once elapsed time
            // passes 3000.
            if ((System.currentTimeMillis() - startTime) > (if (timeOut > 0) timeOut else VPN_CONNECT_TIME_OUT)) {
                logger.error("connect vpn time out")
                listener.responseError(4, "connect vpn time out")
                executor.shutdown()
            }
        }, VPN_CHECK_PERIOD, VPN_CHECK_PERIOD, TimeUnit.MILLISECONDS)
    }

    override fun getCommand(): Int? {
        // Shares 12310 with the other VPN handlers; sub-command 6 is connect, 5 is status and 7 is
        // disconnect.
        return makeCommand(
            12310,
            6, 0
        )
    }

}
