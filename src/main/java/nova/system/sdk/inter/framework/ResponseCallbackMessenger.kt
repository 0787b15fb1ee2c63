/*
 * Decodes one SystemResponse for an asynchronous request and reports it to an IResponseCallback.
 * When param is 0, the payload is read as JSON text and decoded into classType when one is given;
 * otherwise, or when that decode gives null, it is decoded into a plain Any. The result goes to
 * response, and a missing payload reaches it as null. Any other param is an error: its payload is
 * decoded as an ErrorDescriptionBean, and its description goes to error with the param as the
 * code. FrameworkImpl builds one of these for each asynchronous call.
 */
package nova.system.sdk.inter.framework

import java.lang.reflect.Type
import kotlin.reflect.KClass

import nova.system.sdk.inter.core.IResponseCallback
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.messenger.IResponseMessenger
import nova.system.sdk.inter.core.protocol.bean.SystemResponse

/**
 * Turns a SystemResponse into calls on responseCallback: param 0 is success, and any other value
 * is passed on as the error code. A null callback drops every outcome.
 */
class ResponseCallbackMessenger(private val responseCallback : IResponseCallback<Any?>? , private val classType : Type?) : IResponseMessenger<SystemResponse> {

    override fun response(response: SystemResponse) {//返回的数据
        if(response.param.toInt() == 0){//成功
            val returnClass: KClass<*> = Any::class//我们想要返回的类型
            if(returnClass == ByteArray::class || returnClass.equals(Void::class.java)){
                responseCallback?.response(response.data)//二进制类型
            }else{
                val data = response.data//json
                if(data != null){
                    // Kotlin's String(ByteArray) decodes UTF-8, and the text is kept so the
                    // failure message can quote it.
                    val json = String(data)
                    // 按指定类型解析失败时退回解析为 Any
                    val result: Any? = (if(classType != null)
                            JsonUtil.fromJson(String(data), this.classType)
                        else null) ?: JsonUtil.fromJson(String(data), Any::class.java)
                    if(result != null){
                        this.responseCallback?.response(result)
                    }else{
                        // Code 16 means both parses gave null. The message carries the raw JSON
                        // text.
                        this.responseCallback?.error(16,"json format failed, json = $json, class = ${Any::class.java.simpleName}")
                    }
                }else{
                    // A success with no payload reaches the callback as null, not as an error.
                    this.responseCallback?.response(null)
                }
            }
        } else {
            // A non-zero param requires data to be present. Text that doesn't parse, or has no
            // description, is reported as "Error".
            val jsonArray = response.data!!
            val errorDescriptBean = JsonUtil.fromJson(String(jsonArray), ErrorDescriptionBean::class.java)
            val description = errorDescriptBean?.errorDiscription ?: "Error"
            // The param is passed through as the Short error code, so the caller sees the module's
            // own code, not 16.
            responseCallback?.error(response.param, description)
        }
    }
}
