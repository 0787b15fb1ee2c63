/*
 * Implements IVndkExpertise by turning each call into a SystemRequest that goes through the system
 * request messenger, with the argument wrapped in a ValueBean by getSystemRequestData. The three
 * SPI methods block on syncRequest with a 5000 ms timeout. They turn a non-zero response param
 * into a NovaException, then decode the response data from UTF-8 JSON into a ValueBean. The upload
 * method sends asynchronously and passes the reply on through LoadFpgaUpdateDataListener.
 */
package nova.system.sdk.inter.vndk.internal

import java.lang.reflect.Type

import kotlin.text.Charsets

import com.google.gson.reflect.TypeToken

import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.bean.ValueBean
import nova.system.sdk.inter.core.messenger.RequestMessengerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.vndk.external.IVndkExpertise

internal class VndkExpertiseImpl : IVndkExpertise {

    /**
     * 设置FPGA状态，是否需要透过SPI数据
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(NovaNullException::class)
    override fun setFpgaSpiState(isOpen: Boolean): Boolean {
        // A null response, missing data or a null decoded value all make this return false rather
        // than throw.
        return RequestMessengerManager.getSystemRequestMessenger().syncRequest(
            8192,
            SystemRequest(8204, 4, 2, 0, RequestMessengerManager.getSystemRequestData(0, ValueBean(isOpen))),
            5000L
        )?.let {
            // Any non-zero param is treated as an error code and becomes the exception code. The
            // message is taken from an ErrorDescriptionBean decoded from data, or is "Error" when
            // that decode gives null.
            if (it.param.toInt() != 0) {
                throw NovaException(it.param, JsonUtil.fromJson(String(it.data!!, Charsets.UTF_8), ErrorDescriptionBean::class.java)?.errorDiscription ?: "Error")
            }
            // Decoding with the raw ValueBean class leaves the value's runtime type to the JSON,
            // and the cast to ValueBean<Boolean> is unchecked.
            it.data?.let { data -> JsonUtil.fromJson(String(data, Charsets.UTF_8), ValueBean::class.java) as ValueBean<Boolean>? }
        }?.value ?: false
    }

    /**
     * SPI底层数据口，写
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(NovaNullException::class)
    override fun writeFpgaSpi(data: ByteArray): Boolean {
        // Sends the same request as setFpgaSpiState except that the third SystemRequest argument
        // is 0 and the payload is the byte array.
        return RequestMessengerManager.getSystemRequestMessenger().syncRequest(
            8192,
            SystemRequest(8204, 4, 0, 0, RequestMessengerManager.getSystemRequestData(0, ValueBean(data))),
            5000L
        )?.let {
            if (it.param.toInt() != 0) {
                throw NovaException(it.param, JsonUtil.fromJson(String(it.data!!, Charsets.UTF_8), ErrorDescriptionBean::class.java)?.errorDiscription ?: "Error")
            }
            it.data?.let { responseData -> JsonUtil.fromJson(String(responseData, Charsets.UTF_8), ValueBean::class.java) as ValueBean<Boolean>? }
        }?.value ?: false
    }

    /**
     * SPI底层数据口，读
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(NovaNullException::class)
    override fun readFpgaSpi(data: ByteArray): ByteArray? {
        // Uses 5 as the second SystemRequest argument where the other calls use 4, and returns the
        // decoded bytes or null.
        return RequestMessengerManager.getSystemRequestMessenger().syncRequest(
            8192,
            SystemRequest(8204, 5, 0, 0, RequestMessengerManager.getSystemRequestData(0, ValueBean(data))),
            5000L
        )?.let {
            // The TypeToken keeps the ByteArray? type argument so that the first decode can build
            // the value as a byte array.
            val type: Type = object : TypeToken<ValueBean<ByteArray?>>() {}.type
            if (it.param.toInt() != 0) {
                throw NovaException(it.param, JsonUtil.fromJson(String(it.data!!, Charsets.UTF_8), ErrorDescriptionBean::class.java)?.errorDiscription ?: "Error")
            }
            it.data?.let { responseData ->
                // Typed decode first, plain ValueBean decode as fallback
                (JsonUtil.fromJson<ValueBean<ByteArray?>>(String(responseData, Charsets.UTF_8), type)
                    ?: JsonUtil.fromJson(String(responseData, Charsets.UTF_8), ValueBean::class.java)) as ValueBean<ByteArray?>?
            }
        }?.value
    }

    /**
     * 加载FPGA升级数据
     */
    override fun loadFpgaUpdateData(
        data: ByteArray,
        listener: IResponseCallback<ValueBean<Boolean>>
    ) {
        // Returns at once, and the caller's listener gets the reply through the wrapper.
        RequestMessengerManager.getSystemRequestMessenger().asyncRequest(
            8192,
            SystemRequest(8204, 4, 1, 0, RequestMessengerManager.getSystemRequestData(0, ValueBean(data))),
            LoadFpgaUpdateDataListener(listener)
        )
    }
}
