package unnamed

import android.app.Activity
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.Surface
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

/**
 * The back camera's preview, shown on the SurfaceTexture CameraSourcePreview hands in, with each
 * NV21 frame passed to the processor together with its size and rotation and the overlay.
 */
@Suppress("DEPRECATION")
class CameraSource<T : PreviewConfigurator>(
    private val activity: Activity,
    private val overlay: T,
    private val requestedWidth: Int,
    private val requestedHeight: Int,
) {
    private var camera: Camera? = null
    private var processor: CameraFrameConsumer<T>? = null
    private var size: Size? = null

    fun setProcessor(processor: CameraFrameConsumer<T>) {
        this.processor = processor
    }

    @Synchronized
    @Throws(IOException::class)
    fun start(texture: SurfaceTexture) {
        if (camera != null) return
        val info = Camera.CameraInfo()
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == facing()
        } ?: throw IOException("No back camera")
        val opened = Camera.open(cameraId) ?: throw IOException("Camera $cameraId could not be opened")
        try {
        val parameters = opened.parameters
        // The supported size nearest to the requested one.
        val preview = parameters.supportedPreviewSizes.minBy { abs(it.width - requestedWidth) + abs(it.height - requestedHeight) }
        parameters.setPreviewSize(preview.width, preview.height)
        parameters.previewFormat = ImageFormat.NV21
        if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE in parameters.supportedFocusModes) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        opened.parameters = parameters
        val rotation = (info.orientation - displayRotation() + 360) % 360
        opened.setDisplayOrientation(rotation)
        size = Size(preview.width, preview.height, rotation)
        val metadata = FrameMetadata(preview.width, preview.height, rotation)
        opened.addCallbackBuffer(ByteArray(preview.width * preview.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8))
        opened.setPreviewCallbackWithBuffer { data, cam ->
            // The processor scans off this thread, so it gets a copy and the buffer goes back to the camera.
            processor?.pushFrame(ByteBuffer.wrap(data.copyOf()), metadata, overlay)
            cam.addCallbackBuffer(data)
        }
        opened.setPreviewTexture(texture)
        opened.startPreview()
        } catch (e: Exception) {
            opened.release()
            throw e
        }
        camera = opened
    }

    @Synchronized
    fun stop() {
        camera?.run {
            setPreviewCallbackWithBuffer(null)
            stopPreview()
            release()
        }
        camera = null
    }

    /** Stops the camera and the processor; the source can be started again with a new processor. */
    @Synchronized
    fun release() {
        stop()
        processor?.stop()
        processor = null
    }

    fun hasPreviewSize(): Boolean = size != null

    fun previewSize(): Size = size ?: throw IllegalStateException("The camera has not started")

    fun facing(): Int = Camera.CameraInfo.CAMERA_FACING_BACK

    private fun displayRotation(): Int = when (activity.windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }
}
