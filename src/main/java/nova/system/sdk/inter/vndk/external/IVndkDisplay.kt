/*
 * Display queries to the vndk module, served by VndkDisplayImpl with synchronous requests; a
 * failed request may surface as NovaException.
 */
package nova.system.sdk.inter.vndk.external

import nova.system.sdk.inter.core.basecomponent.exception.NovaException
import nova.system.sdk.inter.vndk.external.bean.EdidStatusBean

interface IVndkDisplay {
    /**
     * The 256-byte EDID of a source (0 the system's output, 1 the HDMI input); null without a
     * reply.
     */
    @Throws(NovaException::class)
    fun readEdidSpace(sourceType: Int): ByteArray?

    /**
     * The resolution of a source; null without a reply.
     */
    @Throws(NovaException::class)
    fun getSystemSource(type: Int): EdidStatusBean?
}
