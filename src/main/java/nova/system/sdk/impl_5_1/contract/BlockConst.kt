/*
 * Collects fixed sysfs and device node paths for relay outputs, HDMI output state and EDID, video
 * source output mode and a block partition, so hardware access uses one set of paths.
 */
package nova.system.sdk.impl_5_1.contract

object BlockConst {

    const val NATIVE_RELAY_PATH = "/sys/class/cgpios/show"
    const val NATIVE_RELAY_DETECT_PATH = "/sys/class/cgpios/show_detect"
    const val EXTERNAL_RELAY_PATH = "/sys/class/cgpios/show_reserve"
    const val HDMI_OUT_EDID = "/dev/adv7612_misc"
    const val VIDEO_HDMI_STATE_PATH = "/sys/class/switch/hdmi2/state"  // HDMI Out 对应的video状态
    const val VIDEO_SOURCE_OUT_MODE_PATH = "/sys/class/adv7511/HDMI_DVI_mode"  // 视频源的输出模式

    const val FPGA_SOLIDIFY = "/dev/block/mmcblk0p17"  // FPGA固化
}
