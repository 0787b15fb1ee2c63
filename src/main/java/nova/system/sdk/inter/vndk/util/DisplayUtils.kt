/*
 * Converts between EdidStatusBean and mode strings.
 */
package nova.system.sdk.inter.vndk.util

import nova.system.sdk.inter.vndk.external.bean.EdidStatusBean

/**
 * Display modes as the display output manager names them, "1920x1080p-60", and back.
 */
object DisplayUtils {

    /**
     * find scans anywhere in the text and the dash is optional, so "1920x1080i60" also gives 1920,
     * 1080 and 60.
     */
    private val MODE = Regex("(\\d+)x(\\d+)[pi]-?(\\d+)")

    /**
     * A mode that doesn't read as one gives 0x0 at 0 Hz.
     */
    fun getEdidStatusBean(mode: String): EdidStatusBean {
        val values = MODE.find(mode)?.groupValues ?: return EdidStatusBean()
        return EdidStatusBean(values[1].toInt(), values[2].toInt(), values[3].toInt())
    }

    /**
     * Always writes "p-", so 1280x720 at 50 Hz becomes "1280x720p-50".
     */
    fun getSource(bean: EdidStatusBean): String = "${bean.width}x${bean.height}p-${bean.rate}"
}
