/*
 * A View that draws overlay graphics over the camera preview and receives the preview size and
 * camera facing as the PreviewConfigurator. Each setter and onDraw share one lock, so values
 * written from another thread never interleave with a draw. postInvalidate lets those setters be
 * called off the UI thread.
 */
package com.bradalia.luna.commons.camera

import android.content.Context
import android.graphics.Canvas
import android.hardware.Camera
import android.util.AttributeSet
import android.view.View
import unnamed.OverlayGraphic
import unnamed.PreviewConfigurator

internal class GraphicOverlay(context: Context, attrs: AttributeSet) : View(context, attrs),
    PreviewConfigurator {
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0
    internal var facing: Int = Camera.CameraInfo.CAMERA_FACING_BACK
    private val lock = Object()
    /**
     * Canvas size divided by preview size; for example, a 1080-wide canvas over a 720-wide preview
     * gives 1.5. The value stays 1.0 until a non-zero preview size arrives.
     */
    internal var widthScaleFactor = 1.0f
    internal var heightScaleFactor = 1.0f
    /**
     * A set, so drawing order is unspecified and equal graphics are kept once.
     */
    private val graphics = HashSet<OverlayGraphic>()

    override fun startPreview(previewWidth: Int, previewHeight: Int, facing: Int) {
        synchronized(lock) {
            this.previewWidth = previewWidth
            this.previewHeight = previewHeight
            this.facing = facing
        }
        postInvalidate()
    }

    override fun clear() {
        synchronized(lock) {
            graphics.clear()
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            // Skipping a zero size avoids dividing by zero and keeps the previous factors.
            if (previewWidth != 0 && previewHeight != 0) {
                widthScaleFactor = canvas.width.toFloat() / previewWidth.toFloat()
                heightScaleFactor = canvas.height.toFloat() / previewHeight.toFloat()
            }
            for (graphic in graphics) {
                graphic.draw(canvas)
            }
        }
    }
}
