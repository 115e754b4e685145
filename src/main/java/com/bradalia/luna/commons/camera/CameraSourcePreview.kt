/*
 * A ViewGroup that hosts a TextureView and starts a camera source on its surface texture only once
 * both a start request and that surface exist. start() records the source and overlay and raises a
 * pending flag, then startPreview() is tried from start, from every layout pass and from the
 * surface-available callback, and whichever call finds both present does the start and clears the
 * flag. onLayout sizes every child to the preview's aspect ratio, fitting the width first and
 * falling back to fitting the height. When the surface is destroyed, the stored texture is cleared
 * and the source is stopped.
 */
package com.bradalia.luna.commons.camera

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.view.ViewGroup
import java.io.IOException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import unnamed.CameraSource
import unnamed.PreviewConfigurator
import unnamed.Size

internal class CameraSourcePreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {
    /**
     * Set by start() and cleared only after cameraSource.start returns, so a start that throws
     * stays pending and is retried.
     */
    private var startPending: Boolean = false
    /**
     * Non-null only between the surface-available and surface-destroyed callbacks.
     */
    private var surfaceTexture: SurfaceTexture? = null
    private val textureView: TextureView

    init {
        TextureView(context).also {
            textureView = it
            it.surfaceTextureListener = SurfaceTextureCallback()
            addView(it)
        }
    }

    /**
     * Assigned only in start(), so release() expects start() to have run first.
     */
    private lateinit var cameraSource: CameraSource<*>
    private var overlay: PreviewConfigurator? = null

    @Throws(IOException::class)
    fun start(
        cameraSource: CameraSource<*>, overlay: PreviewConfigurator,
    ) {
        // Stops the previous source, if any, before this source replaces it.
        stop()
        this.overlay = overlay
        this.cameraSource = cameraSource
        this.startPending = true
        startPreview()
    }

    fun release() {
        cameraSource.release()
    }

    /**
     * Copies the TextureView's current frame into a new RGB_565 bitmap the size of this view.
     */
    fun captureBitmap(): Bitmap = textureView.getBitmap(
        Bitmap.createBitmap(resources.displayMetrics, width, height, Bitmap.Config.RGB_565)
    )

    // Starts only once both a pending camera source and an available surface are present.
    @Throws(IOException::class)
    fun startPreview() {
        val sfTexture = surfaceTexture
        if (!startPending || sfTexture == null) return
        cameraSource.start(sfTexture)
        overlay?.let { overlay ->
            val size = cameraSource.previewSize()
            val previewWidth = size.previewWidth()
            val previewHeight = size.previewHeight()
            // The overlay is given the short side as width in portrait; for example, a 1280x720
            // preview becomes (720, 1280) in portrait and (1280, 720) in landscape.
            val min = min(previewWidth, previewHeight)
            val max = max(previewWidth, previewHeight)

            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                overlay.startPreview(min, max, cameraSource.facing())
            } else {
                overlay.startPreview(max, min, cameraSource.facing())
            }
            overlay.clear()
        }
        // Reached only if cameraSource.start did not throw.
        startPending = false
    }

    fun stop() {
        // The isInitialized guard allows stop() before any source was set, as from start() or the
        // surface-destroyed callback.
        if (::cameraSource.isInitialized) cameraSource.stop()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Defaults to the view's own size until the source reports a preview size.
        var width = abs(right - left)
        var height = abs(top - bottom)
        if (::cameraSource.isInitialized && cameraSource.hasPreviewSize()) {
            val size: Size = cameraSource.previewSize()
            width = size.displayWidth()
            height = size.displayHeight()
        }
        val layoutWidth = right - left
        val layoutHeight = bottom - top

        // Computes height and width for potentially doing fit width.
        var childWidth = layoutWidth
        // Example: a 1080x1000 layout with a 720x1280 display size gives childHeight 1920, which
        // is too tall, so fit-height gives 1000 by 562.
        var childHeight = (layoutWidth / width.toFloat() * height.toFloat()).toInt()

        // If height is too tall using fit width, does fit height instead.
        if (childHeight > layoutHeight) {
            childHeight = layoutHeight
            childWidth = (layoutHeight / height.toFloat() * width.toFloat()).toInt()
        }
        for (i in 0 until childCount) {
            // Every child is placed at the top-left corner with the same size.
            getChildAt(i).layout(0, 0, childWidth, childHeight)
        }

        try {
            startPreview()
        } catch (e: IOException) {
            // The start stays pending; a later layout or surface callback retries it.
        }
    }

    inner class SurfaceTextureCallback : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
            // Stored before startPreview(), which reads this field.
            surfaceTexture = st
            try {
                startPreview()
            } catch (e: IOException) {
                // The start stays pending; a later layout or surface callback retries it.
            }
        }

        override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
            surfaceTexture = null
            stop()
            // Returning true lets the TextureView release the texture itself.
            return true
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }
}
