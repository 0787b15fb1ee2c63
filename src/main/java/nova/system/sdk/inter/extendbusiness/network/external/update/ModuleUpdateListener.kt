/*
 * update4GModule registers the receiver that calls onUpdate, once for each progress post that
 * parses.
 */
package nova.system.sdk.inter.extendbusiness.network.external.update

import nova.system.sdk.inter.extendbusiness.network.bean.ModuleUpdateBean

/**
 * Told each progress post of a 4G module firmware update.
 */
interface ModuleUpdateListener {
    fun onUpdate(bean: ModuleUpdateBean)
}
