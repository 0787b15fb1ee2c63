/*
 * Holds Android system property keys and values for screen rotation, GPS start mode, video source
 * selection and boot completion.
 */
package nova.system.sdk.impl_5_1.contract

object PropertiesConst {

    const val ROTATION_ANGLE = "persist.sys.orientation" //旋转旋转角度

    /**
     * GPS相关
     */
    const val GPS_PROP_STRING = "persist.gps.start"
    const val GPS_STRING = "gps"
    const val AGPS_STRING = "agps"

    /**
     * 配置视频源，是高清（hdmi）还是cvbs输入
     */
    const val VIDEO_SOURCE = "video_source"
    const val BOOT_COMPLETED = "sys.boot_completed"
}
