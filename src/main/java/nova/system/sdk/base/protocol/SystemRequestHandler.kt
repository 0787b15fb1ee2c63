/*
 * Decodes the payload of an incoming SystemRequest and passes it to the subclass's handleData. The
 * subclass gets a listener that packs the reply onto the RequestContext and forwards it to the
 * injected SystemRequestDispatcher. inject has to run before any reply can be sent, because it
 * stores the dispatcher and registers this handler under its command. Payload type 0 is parsed as
 * UTF-8 JSON into the type from getDataClassType, and type 1 is passed on as raw bytes.
 */
package nova.system.sdk.base.protocol

import java.lang.reflect.Type

import nova.system.sdk.inter.core.basecomponent.exception.NovaNotImplementException
import nova.system.sdk.inter.core.basecomponent.exception.bean.ErrorDescriptionBean
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import nova.system.sdk.inter.core.protocol.bean.SystemRequest

/**
 * 系统请求处理器
 */
abstract class SystemRequestHandler<D> :
    IRequestHandler<D, Int, RequestContext<SystemRequest>, SystemRequestDispatcher> {

    /**
     * Stays null until inject runs, and a reply sent before then is only logged.
     */
    private var dispatcher: SystemRequestDispatcher? = null

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("SystemRequestHandler")

    override fun getIdentifier(): String = ""

    /**
     * The key argument is not used for registration. The handler registers itself under its own
     * command.
     */
    override fun inject(key: Int, receiver: SystemRequestDispatcher) {
        this.dispatcher = receiver
        // 检查信息
        logger.info("inject: command: ${command.toString(16)}")
        // 注册到分发器上
        dispatcher?.inject(command, this)
    }

    /**
     * 创建命令字
     */
    fun makeCommand(what: Short, action: Byte, type: Byte): Int {
        // The three parts are packed into one Int. For example, makeCommand(0x0102, 0x03, 0x04)
        // gives 0x01020000 + 0x0300 + 0x04 = 0x01020304. type is masked with 0xff, so a byte of -1
        // adds 0xff.
        return (what.toInt() shl 16) + (action.toInt() shl 8) + (type.toInt() and 0xff)
    }

    @Throws(NovaNotImplementException::class)
    override fun receive(request: RequestContext<SystemRequest>) {

        // value always returns the incoming context and ignores writes, so every reply made
        // through this listener belongs to this request.
        val listener =
            object : IResponseListener<RequestContext<SystemRequest>> {
                override fun response(statusCode: Short, data: Any?) {
                    // The packet is stored on the context before forwarding. The dispatcher then
                    // finds response already set and sends this packet as it is.
                    val response = value.request.makeResponse(statusCode, data)
                    value.response = response.makePacket()

                    val currentDispatcher = dispatcher
                    if (currentDispatcher != null) {
                        currentDispatcher.response(value, statusCode, data)
                    } else {
                        logger.error("receive: dispatcher is null")
                    }
                }

                override fun responseError(errorCode: Short, errorMsg: String) {
                    // The error message is wrapped in an ErrorDescriptionBean and sent as the
                    // reply data, with the error code as the status.
                    response(errorCode, ErrorDescriptionBean(errorMsg))
                }

                override fun responseOk(data: Any?) {
                    // Status 0 marks success.
                    response(0, data)
                }

                override var value: RequestContext<SystemRequest>
                    get() = request
                    set(value) {}
            }

        try {
            // 0: JSON, 1: 原始字节
            val obj: Any? = when (request.request.getDataType().toInt()) {
                0 -> {
                    val str = request.request.getData()
                    // A null payload gives null data instead of a parse error.
                    str?.let {
                        JsonUtil.fromJson<D>(str.toString(Charsets.UTF_8), getDataClassType())
                    }
                }
                1 -> {
                    // The payload bytes are passed on unchanged, so a handler that receives type 1
                    // requests gets a ByteArray through the unchecked cast.
                    request.request.getData()
                }
                else -> throw NovaNotImplementException("not support dataType ${request.request.getDataType()}")
            }
            // 所有异常都被捕
            @Suppress("UNCHECKED_CAST")
            handleData(obj as D, listener)
        } catch (e: Exception) {
            // Parse failures, unsupported data types and anything thrown by handleData all end
            // here. Each is answered with error code 1 and the exception text.
            logger.error("receive: exception = ", e)
            listener.responseError(1, e.toString())
        }
    }

    /**
     * 获取数据的泛型类型
     */
    abstract fun getDataClassType(): Type?
}
