package unnamed

/**
 * A camera preview's size: [previewWidth]/[previewHeight] as the camera delivers its frames, and
 * [displayWidth]/[displayHeight] as the screen shows them after the preview's [rotation] (width and
 * height swap for 90 and 270 degrees). CameraSource makes it; CameraSourcePreview lays out by it.
 */
class Size(private val width: Int, private val height: Int, private val rotation: Int) {
    fun previewWidth(): Int = width

    fun previewHeight(): Int = height

    fun displayWidth(): Int = if (rotation % 180 == 0) width else height

    fun displayHeight(): Int = if (rotation % 180 == 0) height else width
}
