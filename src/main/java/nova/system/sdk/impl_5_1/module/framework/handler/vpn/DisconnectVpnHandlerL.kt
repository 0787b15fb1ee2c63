/*
 * Stops the current user's legacy VPN by calling prepareVpn with the legacy VPN name, then returns
 * the call's result wrapped in a ValueBean. The request carries no payload, so getDataClassType
 * returns null. The error codes match the connect handler: 2 when the VPN management service is
 * missing and 1 when the call throws.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.vpn

// 5.1's legacy VPN calls on IConnectivityManager are on IVpnManager, per user, in API 35
import android.net.IVpnManager
import android.os.UserHandle
import android.os.ServiceManager
import java.lang.reflect.Type
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

class DisconnectVpnHandlerL : SystemRequestHandler<Void>() {
    override fun handleData(
        data: Void?,
        listener: IResponseListener<RequestContext<SystemRequest>>
    ) {
        val service =
            IVpnManager.Stub.asInterface(ServiceManager.getService(android.content.Context.VPN_MANAGEMENT_SERVICE))
        try {
            service?.also {
                // Connect uses this same call to stop a connected VPN before it starts a new one.
                val result = it.prepareVpn("[Legacy VPN]", "[Legacy VPN]", UserHandle.myUserId())
                listener.responseOk(ValueBean(result))
            } ?: listener.responseError(2, "IConnectivityManager is null")
        } catch (e: Exception) {
            listener.responseError(1, "prepareVpn error: ${e.message}")
        }
    }

    override fun getCommand(): Int? {
        return makeCommand(
            12310,
            7, 0
        )
    }

    override fun getDataClassType(): Type? {
        return null
    }
}
