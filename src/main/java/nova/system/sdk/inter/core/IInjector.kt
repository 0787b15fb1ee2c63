/*
 * Contract for putting something looked up by a key into a receiver.
 */
package nova.system.sdk.inter.core

interface IInjector<C, R> {
    fun inject(key: C, receiver: R)
}
