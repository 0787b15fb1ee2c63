/*
 * Implements IFramework by turning each call into a request to module 12288, naming the handler
 * with what, action and type and sending any bean as the body. The private helpers differ in how
 * they treat the reply: request returns it raw, get decodes it into the declared return type, flag
 * reads a ValueBean<Boolean>, and async hands it to a ResponseCallbackMessenger later. Most reads
 * here use action 5 and most writes use action 4.
 */
package nova.system.sdk.inter.framework.internal

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.exception.NovaUnsupportedException
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.messenger.RequestMessengerManager
import nova.system.sdk.inter.core.messenger.clientRequest
import nova.system.sdk.inter.core.messenger.json
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.ResponseCallbackMessenger
import nova.system.sdk.inter.framework.external.IFramework
import nova.system.sdk.inter.framework.external.bean.APNInfoBean
import nova.system.sdk.inter.framework.external.bean.EthInfoBean
import nova.system.sdk.inter.framework.external.bean.EthInfoEnableBean
import nova.system.sdk.inter.framework.external.bean.MobileNetworkBean
import nova.system.sdk.inter.framework.external.bean.OtaUpdateProgressBean
import nova.system.sdk.inter.framework.external.bean.ProcessAliveBean
import nova.system.sdk.inter.framework.external.bean.TimeBean
import nova.system.sdk.inter.framework.external.bean.WiFiApBean

/**
 * Sends each call to the framework module (12288). A synchronous call waits up to 5 s; an error
 * reply throws NovaException with its code. A callback call gets its reply through
 * ResponseCallbackMessenger. Calls that no handler serves throw NovaUnsupportedException.
 */
internal class FrameworkImpl : IFramework {

    /**
     * what is narrowed to a Short and action and type to Bytes; 12313 fits in a Short, and every
     * action and type used here fits in a Byte.
     */
    private fun request(what: Int, action: Int, type: Int, bean: Any? = null) =
        clientRequest(12288, what.toShort(), action.toByte(), type.toByte(), bean)

    /** True when a reply came. */
    private fun ok(what: Int, action: Int, type: Int, bean: Any? = null) = request(what, action, type, bean) != null

    /**
     * Reified T lets the TypeToken carry the full declared type, such as APNInfoBean. A missing
     * reply or a null decode throws, e.g. "no reply to 12315/5/1" for getMobileAPNInfo.
     */
    private inline fun <reified T> get(what: Int, action: Int, type: Int, bean: Any? = null): T =
        JsonUtil.fromJson<T>(request(what, action, type, bean)?.json(), object : TypeToken<T>() {}.type)
            ?: throw NovaNullException("no reply to $what/$action/$type")

    /**
     * Any null along the way, whether no reply or no value, gives false, so false cannot tell
     * "off" from "no answer".
     */
    private fun flag(what: Int, action: Int, type: Int, bean: Any? = null): Boolean =
        JsonUtil.fromJson<ValueBean<Boolean>>(request(what, action, type, bean)?.json(),
            object : TypeToken<ValueBean<Boolean>>() {}.type)?.value ?: false

    @Suppress("UNCHECKED_CAST")
    private fun async(what: Int, action: Int, type: Int, bean: Any?, callback: IResponseCallback<*>, classType: Type?) {
        // The cast only satisfies the messenger's parameter type; because of erasure it cannot
        // fail at run time, and the callback receives whatever ResponseCallbackMessenger decodes
        // for classType.
        RequestMessengerManager.getSystemRequestMessenger().asyncRequest(
            12288,
            SystemRequest(what.toShort(), action.toByte(), type.toByte(), 0, RequestMessengerManager.getSystemRequestData(0, bean)),
            ResponseCallbackMessenger(callback as IResponseCallback<Any?>, classType)
        )
    }

    /** The handler answers a bare ok, which the callback gets as true. */
    private fun asyncDone(what: Int, action: Int, type: Int, bean: Any?, callback: IResponseCallback<Boolean>) =
        async(what, action, type, bean, object : IResponseCallback<Any?> {
            // Any success payload, null included, becomes true, and the decoded value is
            // discarded.
            override fun response(response: Any?) = callback.response(true)
            // Errors pass through with their code and text unchanged.
            override fun error(errorCode: Short, errorMsg: String) = callback.error(errorCode, errorMsg)
        }, null)

    /**
     * Returning Nothing lets it stand in for any method's result type, whether Boolean, List or
     * Unit, and it throws before any request is sent.
     */
    private fun unsupported(): Nothing = throw NovaUnsupportedException("not supported by the framework module")

    override fun getWiFiApConfiguration(): WiFiApBean = get(12313, 5, 2)

    override fun setWiFiApConfiguration(configuration: WiFiApBean) {
        // The reply is dropped, so the caller cannot tell whether the hotspot settings were taken.
        request(12313, 4, 2, configuration)
    }

    /**
     * classType is null, so a success payload is decoded as a plain Any before it reaches the Void
     * callback.
     */
    override fun setWifiApEnabled(enabled: Boolean, callback: IResponseCallback<Void>) =
        async(12313, 4, 1, ValueBean(enabled), callback, null)

    override fun isWifiApEnabled(): Boolean = flag(12313, 5, 1)

    override fun setWifiEnabled(enabled: Boolean): Boolean = flag(12314, 4, 0, ValueBean(enabled))

    override fun isWifiEnabled(): Boolean = flag(12314, 5, 0)

    override fun setAutoTime(auto: Boolean) {
        request(12304, 4, 2, ValueBean(auto))
    }

    override fun isAutoTime(): Boolean = flag(12304, 5, 2)

    override fun setSystemZone(zone: String): Boolean = ok(12304, 4, 1, ValueBean(zone))

    /**
     * A currentTime of -1 marks the send time as not given; both overloads use handler 12304/4/0.
     */
    override fun setSystemTime(time: Long): Boolean = ok(12304, 4, 0, TimeBean(time, -1))

    override fun setSystemTime(time: Long, currentTime: Long): Boolean = ok(12304, 4, 0, TimeBean(time, currentTime))

    /**
     * This uses the same what as the time setters, with type 3; ok is true on any reply, whatever
     * it holds.
     */
    override fun setSystemTimeByOffset(timeDiff: Long): Boolean = ok(12304, 4, 3, ValueBean(timeDiff))

    override fun setAirplaneModeStatus(status: Boolean): Boolean = flag(12315, 4, 2, ValueBean(status))

    override fun getAirplaneModeStatus(): Boolean = flag(12315, 5, 2)

    /**
     * The reply is decoded into a MobileNetworkBean before it reaches the callback.
     */
    override fun getMobileNetworkInfo(callback: IResponseCallback<MobileNetworkBean>) =
        async(12315, 5, 0, null, callback, MobileNetworkBean::class.java)

    override fun setEthernetEnable(enable: EthInfoEnableBean) = unsupported()

    override fun setEthInfo(info: EthInfoBean, callback: IResponseCallback<Void>) =
        async(12307, 4, 1, info, callback, null)

    override fun getEthInfo(ifName: String): EthInfoBean = get(12307, 5, 1, ValueBean(ifName))

    override fun setMobileAPNInfo(bean: APNInfoBean): Boolean = flag(12315, 4, 1, bean)

    override fun getMobileAPNInfo(): APNInfoBean = get(12315, 5, 1)

    override fun setMobileNetworkInfo(bean: MobileNetworkBean) {
        request(12315, 4, 0, bean)
    }

    override fun registerProcessAlive(process: String, durable: Int) {
        // durable becomes ProcessAliveBean.level; unregistering sends the same bean shape with
        // level left at its default of 1.
        request(12308, 2, 5, ProcessAliveBean(process, durable))
    }

    override fun unregisterProcessAlive(process: String) {
        request(12308, 3, 5, ProcessAliveBean(process))
    }

    override fun restoreFactory() {
        // The request is sent and its reply is dropped, so nothing confirms the reset.
        request(12305, 4, 0)
    }

    override fun getEthernetEnable(ifName: String): Boolean = unsupported()

    override fun registerBootLaunchApp(packageName: String) {
        // 0x3014 is 12308, the what of unregisterBootLaunchApp below, which differs only in using
        // action 3.
        request(0x3014, 2, 6, ValueBean(packageName))
    }

    override fun unregisterBootLaunchApp(packageName: String) {
        request(12308, 3, 6, ValueBean(packageName))
    }

    override fun getAvailableEths(): List<EthInfoBean> = unsupported()

    override fun reboot() {
        request(0x3012, 4, 1)
    }

    override fun shutdown() = unsupported()

    override fun registerUpdateProgress(receiver: IReceiver<OtaUpdateProgressBean>) = unsupported()

    /**
     * 0x3011 is 12305, the what of restoreFactory and validOTAPackage; the callback gets true on
     * any success.
     */
    override fun applyOTAPackage(url: String, callback: IResponseCallback<Boolean>) =
        asyncDone(0x3011, 8, 2, ValueBean(url), callback)

    override fun validOTAPackage(url: String, callback: IResponseCallback<Boolean>) =
        asyncDone(12305, 19, 1, ValueBean(url), callback)

    /**
     * The success payload is decoded as a String for the callback.
     */
    override fun installApp(path: String, callback: IResponseCallback<String>) =
        async(0x3014, 2, 0, ValueBean(path), callback, String::class.java)

    override fun uninstall(packagesName: String, callback: IResponseCallback<Void>) =
        async(12308, 3, 1, ValueBean(packagesName), callback, null)

    override fun forceStopApp(packagesName: String) {
        request(12308, 11, 2, ValueBean(packagesName))
    }

    override fun cleanAppData(packagesName: String) = unsupported()

    override fun launchApp(packagesName: String) {
        request(0x3014, 6, 4, ValueBean(packagesName))
    }
}
