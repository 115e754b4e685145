/*
 * Checks whether a detected barcode, whose bounds are given in preview pixels, lies inside the
 * overlay's view-finder rectangle, and pushes a validity state to the overlay after each check.
 * startPreview must run first to store the preview size used for scaling. Every check,
 * resetValidity and clear feed or reset a validator sized by sampleBufferSize before the overlay
 * state is rebuilt from it.
 */
package unnamed

import android.graphics.RectF
import com.bradalia.luna.ui.setup.barcode2.BarcodeOverlay

class BarcodeBoundsChecker(private val mBarcodeOverlay: BarcodeOverlay, sampleBufferSize: Int = 10): PreviewConfigurator {
    private var previewWidth = 0
    private var previewHeight = 0
    private val previewBounds = RectF(-1f, -1f, -1f, -1f)
    private val scaledBounds = RectF(-1f, -1f, -1f, -1f)
    private val validator = BarcodeValidator.create(sampleBufferSize)

    override fun startPreview(previewWidth: Int, previewHeight: Int, facing: Int) {
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
    }

    fun isWithinPreview(objectBounds: RectF): Boolean {
        mBarcodeOverlay.copyViewFinderRect(previewBounds)

        // scale barcode bounds to preview view
        val scaleX = mBarcodeOverlay.width / previewWidth.toFloat()
        // Example: an overlay 1080 wide over a preview 540 wide gives scaleX 2, so a barcode left
        // edge at 100 maps to 200.
        val scaleY = mBarcodeOverlay.height / previewHeight.toFloat()
        scaledBounds.set(objectBounds.left * scaleX,
            objectBounds.top * scaleY,
            objectBounds.right * scaleX,
            objectBounds.bottom * scaleY)

        LOGGER.b("Overlay $previewBounds")
        // RectF.contains is true only when the view-finder rect is non-empty and scaledBounds lies
        // wholly inside it, with shared edges allowed.
        val result = previewBounds.contains(scaledBounds)

        validator.setValid(result)
        mBarcodeOverlay.validityState = validator.createState(true)
        return result
    }

    /**
     * Feeds the validator a false sample instead of clearing it, so earlier samples still count.
     */
    fun resetValidity() {
        validator.setValid(false)
        mBarcodeOverlay.validityState = validator.createState(true)
    }

    override fun clear() {
        validator.reset()
        mBarcodeOverlay.validityState = validator.createState(true)
    }

    companion object {
        private val LOGGER = LoggerProvider.l(BarcodeBoundsChecker::class.java.simpleName)
    }
}
