/*
 * Draws onto an Android Canvas and reports the resulting surface opacity.
 */
package unnamed

import android.graphics.Canvas

interface CanvasDrawable {
    fun draw(canvas: Canvas): SurfaceOpacity
}
