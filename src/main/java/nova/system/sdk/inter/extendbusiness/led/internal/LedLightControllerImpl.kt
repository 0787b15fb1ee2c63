/*
 * Implements the LED controller by sending numbered commands synchronously through the request
 * messenger and decoding UTF-8 JSON replies. Every public method goes through request, which wraps
 * the bean, waits up to 5000 ms and turns a non-zero result code into a NovaException. The two
 * status methods catch every exception, log it and return a fallback (false or 1), while the
 * twinkle methods let exceptions reach the caller.
 */
package nova.system.sdk.inter.extendbusiness.led.internal

import com.google.gson.reflect.TypeToken

import kotlin.text.Charsets

import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.messenger.RequestMessengerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.core.protocol.bean.SystemResponse
import nova.system.sdk.inter.extendbusiness.led.bean.LedStatusBean
import nova.system.sdk.inter.extendbusiness.led.bean.TwinkleBean
import nova.system.sdk.inter.extendbusiness.led.external.ILedLightController

class LedLightControllerImpl : ILedLightController {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("LedLightControllerImpl")

    override fun setLedStatus(type: Int, status: Int): Boolean =
        try {
            // Sends command 4 with flag 0. A null response or missing data leaves bean null, so
            // the result is false.
            val data = request(4, 0, LedStatusBean(type, status))?.data
            val bean = data?.let { JsonUtil.fromJson(String(it, Charsets.UTF_8), ValueBean::class.java) }
            // A value that is not a Boolean makes the cast throw, and the catch turns that into
            // false.
            bean?.value as Boolean? ?: false
        } catch (e: Exception) {
            logger.error("setLedStatus:", e)
            false
        }

    override fun getLedStatus(type: Int): Int =
        try {
            // The typed parse keeps the Int type argument. The raw ValueBean parse below runs only
            // when the typed parse returns null.
            val responseType = object : TypeToken<ValueBean<Int>>() {}.type
            val data = request(5, 0, ValueBean(type))?.data
            val bean = data?.let {
                JsonUtil.fromJson<ValueBean<Int>>(String(it, Charsets.UTF_8), responseType)
                    ?: JsonUtil.fromJson(String(it, Charsets.UTF_8), ValueBean::class.java)
            }
            // A null response, data or value gives 1, the same fallback returned after any
            // exception.
            bean?.value as Int? ?: 1
        } catch (e: Exception) {
            logger.error("getLedStatus:", e)
            1
        }

    @Throws(NovaNullException::class)
    override fun startTwinkle(businessId: Int, type: Int, period: Long, count: Int) {
        // The parsed body is discarded, so the call matters only for whether it completes or
        // throws.
        request(6, 1, TwinkleBean(businessId, type, period, count))?.data?.let {
            JsonUtil.fromJson(String(it, Charsets.UTF_8), Void::class.java)
        }
    }

    @Throws(NovaNullException::class)
    override fun stopTwinkle(type: Int) {
        request(7, 1, ValueBean(type))?.data?.let {
            JsonUtil.fromJson(String(it, Charsets.UTF_8), Void::class.java)
        }
    }

    // Sends an LED command synchronously; a non-zero result code is turned into a NovaException
    private fun request(command: Byte, flag: Byte, bean: Any): SystemResponse? {
        val manager = RequestMessengerManager
        val requestData = manager.getSystemRequestData(0, bean)
        // Blocks the calling thread for up to 5000 ms. A null response is passed back unchanged,
        // and callers treat it as no data.
        val response = manager.getSystemRequestMessenger().syncRequest(
            24576, SystemRequest(24727, command, flag, 0, requestData), 5000L
        )
        // The error body is read as an ErrorDescriptionBean. Its description becomes the exception
        // message, or "Error" if parsing yields null.
        if (response != null && response.param.toInt() != 0) {
            val error = JsonUtil.fromJson(String(response.data!!, Charsets.UTF_8), ErrorDescriptionBean::class.java)
            throw NovaException(response.param, error?.errorDiscription ?: "Error")
        }
        return response
    }
}
