/*
 * Captures the screen, crops and rotates a region of it, and saves the result as an image file.
 * The full-screen bitmap comes from the "framebuffer" system service cast to FrameBuffer. The
 * requested region is first checked against the bitmap's size. Bitmap.createBitmap then cuts out
 * the region and applies the rotation matrix in one step. The result is compressed to
 * data.picPath, and the finally block recycles both bitmaps on every path that gets past the crop.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.display

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.FrameBuffer
import com.google.gson.reflect.TypeToken
import java.io.FileOutputStream
import java.lang.reflect.Type
import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.base.protocol.IResponseListener
import nova.system.sdk.base.protocol.RequestContext
import nova.system.sdk.base.protocol.SystemRequestHandler
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.protocol.bean.SystemRequest
import nova.system.sdk.inter.framework.external.bean.ScreenshotBean

class ScreenshotHandlerL : SystemRequestHandler<ScreenshotBean>() {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("ScreenshotHandler")

    override fun getDataClassType(): Type = object : TypeToken<ScreenshotBean>() {}.type

    override fun handleData(data: ScreenshotBean?, listener: IResponseListener<RequestContext<SystemRequest>>) {
        if (data != null) {
            logger.debug("handlerData : $data")
            // The try is an expression: it yields the bitmap, or on failure it sends error 1 and
            // returns from handleData.
            val bitmap = try {
                // 5.1's SurfaceControl.screenshot(0, 0): API 35 captures the screen natively only
                (NovaSystemSdkBaseApplication.getContext().getSystemService("framebuffer") as FrameBuffer).screenshot()
            } catch (e: Exception) {
                logger.error("screenshot error: ", e)
                listener.responseError(1, "screenshot error:${e.message}")
                return
            }
            // A width or height of -1 means "to the edge". For example, on a 1920-wide bitmap,
            // startX 200 with width -1 passes this check (200 + -1 ≤ 1920) and crops 1720 pixels.
            // An explicit width of 1721 instead fails the check.
            if (bitmap == null || bitmap.width < data.startX + data.width ||
                bitmap.height < data.startY + data.height
            ) {
                // The bitmap is recycled here because these early returns skip the finally block
                // further down.
                bitmap?.recycle()
                listener.responseError(
                    1,
                    "screenshot error:bitmap == null : ${bitmap == null}"
                )
                return
            }
            val matrix = Matrix()
            // Rotation is given in quarter turns, with negative degrees: 1 gives -90°, 2 gives
            // -180°. The final true in createBitmap turns on filtering while the image is
            // resampled.
            matrix.postRotate(data.rotation * -90f, bitmap.width.toFloat(), bitmap.height.toFloat())
            val croppedBitmap = Bitmap.createBitmap(
                bitmap, data.startX, data.startY,
                if (data.width == -1) bitmap.width - data.startX else data.width,
                if (data.height == -1) bitmap.height - data.startY else data.height,
                matrix, true
            )
            if (croppedBitmap == null) {
                listener.responseError(2, "bitmap is null, check parameter validity")
                return
            }
            try {
                val picPath = data.picPath
                if (picPath.isNullOrEmpty()) {
                    // This error comes after the crop, so both bitmaps are still recycled in
                    // finally.
                    listener.responseError(2, "file path is empty")
                } else {
                    // The suffix is the text after the last dot. With no dot, lastIndexOf gives
                    // -1, so the whole path becomes the suffix.
                    val suffix = picPath.substring(picPath.lastIndexOf(".") + 1)
                    // Only "jpg" in any letter case selects JPEG; every other suffix, "jpeg"
                    // included, is written as PNG.
                    val format = if (suffix.lowercase() == "JPG".lowercase()) {
                        Bitmap.CompressFormat.JPEG
                    } else {
                        Bitmap.CompressFormat.PNG
                    }
                    // use closes the stream even if compress throws. Quality 100 affects only
                    // JPEG, since PNG is lossless.
                    FileOutputStream(picPath).use { stream ->
                        croppedBitmap.compress(format, 100, stream)
                        listener.responseOk()
                    }
                }
            } catch (e: Exception) {
                logger.error("screenshot error: ", e)
                listener.responseError(1, "screenshot error:${e.message}")
            } finally {
                croppedBitmap.recycle()
                bitmap.recycle()
            }
        } else {
            listener.responseError(2, "screenshot bean is null")
        }
    }

    /**
     * This command id selects this handler.
     */
    override fun getCommand(): Int? = makeCommand(12309, 4, 0)
}
