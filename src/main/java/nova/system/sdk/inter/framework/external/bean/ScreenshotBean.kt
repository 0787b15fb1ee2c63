package nova.system.sdk.inter.framework.external.bean

/**
 * A screenshot: the crop (width and height -1 to the screen's edge), the rotation in quarter
 * turns, and the file (".jpg" for JPEG, else PNG).
 */
data class ScreenshotBean(
    var startX: Int = 0,
    var startY: Int = 0,
    var width: Int = -1,
    var height: Int = -1,
    var rotation: Int = 0,
    var picPath: String? = null
)
