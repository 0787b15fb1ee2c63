/*
 * Tells whether the running device matches given lists of product models, platforms, model ids or
 * display types. Each check reads the current value from CoreManager's system info and tests
 * membership in the vararg list. Only the product-model check rejects an empty value, and it does
 * so by throwing NovaNullException.
 */
package nova.system.sdk.base

import android.text.TextUtils

import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.external.CoreManager

open class BaseParamConfig {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("BaseParamConfig")

    @Throws(NovaNullException::class)
    fun isProductModelMatch(vararg devices: String): Boolean {
        val implProductModel = CoreManager.getSystemInfo().productModel()
        if (TextUtils.isEmpty(implProductModel))
            throw NovaNullException("product model is empty")
        logger.info("productModel = $implProductModel")
        return devices.contains(implProductModel)
    }

    fun isPlatformMatch(vararg platforms: String): Boolean {
        return platforms.contains(CoreManager.getSystemInfo().platform())
    }

    /**
     * With no arguments every check returns false. For example, isModelIdMatch(3, 5) is true only
     * when modelId() is 3 or 5.
     */
    fun isModelIdMatch(vararg modelIds: Int): Boolean {
        return modelIds.contains(CoreManager.getSystemInfo().modelId())
    }

    fun isDisplayTypeMatch(vararg displayTypes: String): Boolean {
        return displayTypes.contains(CoreManager.getSystemInfo().displayDevice())
    }

}
