/*
 * Declares connecting a VPN, with the outcome delivered through a callback, plus disconnecting it
 * and reading its connection status as an Int.
 */
package nova.system.sdk.inter.framework.external

import nova.system.sdk.inter.core.IResponseCallback

interface IVpn {
    /**
     * @param VPNType  1: L2TP  7: PPTP
     */
    fun connectVpn(name:String,VPNType:Int,ipPath: String, userName: String?, pwd: String?,
                   secretKey: String?, timeOut: Long, listener: IResponseCallback<String?>)

    fun disconnectVpn(): Boolean

    fun getVpnConnectStatus(): Int
}
