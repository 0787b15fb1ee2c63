package nova.system.sdk.inter.vndk.external.bean

/**
 * The source to show, type 0 the system's own output or 1 the external HDMI input, with its
 * resolution.
 */
data class SystemSourceBean(var type: Int = 0, var edidStatusBean: EdidStatusBean = EdidStatusBean())
