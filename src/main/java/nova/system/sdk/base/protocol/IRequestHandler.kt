/*
 * Defines what a request handler must be: an IRequest keyed by an id of type C, an IReceiver of
 * the carrier Q, and an IInjector that can be given a dispatcher R. handleData is where the
 * decoded data bean D arrives, and the handler answers through the listener it is given.
 */
package nova.system.sdk.base.protocol

import android.os.RemoteException

import java.io.IOException

import nova.system.sdk.inter.core.IInjector
import nova.system.sdk.inter.core.IReceiver
import nova.system.sdk.inter.core.IRequest
import nova.system.sdk.inter.core.basecomponent.exception.NovaInvalidParamsException
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.exception.NovaTimeoutException
import nova.system.sdk.inter.core.dispatcher.IDispatcher

/**
 * 处理请求的接口
 *
 * D: 请求的DataBean的类型
 * C: 请求的Id类型，非String
 * Q: 请求的传递载体
 * R: 请求的调度器
 */
interface IRequestHandler<D, C : Any, Q : Any, R : IDispatcher<C, Q>> : IRequest<C>,
    IReceiver<Q>, IInjector<C, R> {

    /**
     * [RemoteException] 远程调用异常
     * [IOException] IO异常
     * [NovaInvalidParamsException] 参数错误
     * [NovaNullException] 空异常
     * [NovaTimeoutException] 超时异常
     */
    @Throws(
        RemoteException::class,
        IOException::class,
        NovaInvalidParamsException::class,
        NovaNullException::class,
        NovaTimeoutException::class
    )
    /**
     * Data may be null, for example when the request had no payload. The listener's value holds
     * the carrier Q, so the reply goes back to the same request. Any of the listed exceptions may
     * be thrown here instead of replying.
     */
    fun handleData(data: D?, listener: IResponseListener<Q>)
}
