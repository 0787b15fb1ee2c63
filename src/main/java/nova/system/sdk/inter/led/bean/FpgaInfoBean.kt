package nova.system.sdk.inter.led.bean

/**
 * What the FPGA's header says of it (JSON): its name and version.
 */
data class FpgaInfoBean(var name: String? = null, var version: String? = null)
