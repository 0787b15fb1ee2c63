/*
 * Hands out one shared IFramework, a FrameworkImpl created lazily on first use.
 */
package nova.system.sdk.inter.framework.external

import nova.system.sdk.inter.framework.internal.FrameworkImpl

/**
 * Client of the framework module (12288).
 */
object FrameworkManager {

    private val frameworkImpl: IFramework by lazy { FrameworkImpl() }

    fun getFramework(): IFramework = frameworkImpl
}
