package unnamed

import android.graphics.RectF
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * The scanner's barcode processor for the QR scan screen: a code counts only while its box lies
 * inside the overlay's viewfinder, and frames with no code reset the viewfinder's validity.
 */
class BarcodeResultHolder(requestedFormats: Int) :
    BarcodeProcessor<BarcodeBoundsChecker>(requestedFormats, ProcessingType.PROCESS_EMPTY_BARCODE_LIST) {

    override fun isBarcodeValid(cameraSourceOverlay: BarcodeBoundsChecker, barcode: Barcode): Boolean =
        barcode.boundingBox?.let { cameraSourceOverlay.isWithinPreview(RectF(it)) } ?: false

    override fun onEmptyResult(cameraSourceOverlay: BarcodeBoundsChecker) = cameraSourceOverlay.resetValidity()
}

/** BarcodeScannerFragmentV2's name for the processor type. */
typealias BarcodeResultBuffer<T> = BarcodeProcessor<T>

/** The overlay a barcode processor checks codes against: the camera preview's configurator. */
typealias CameraOverlay = PreviewConfigurator
