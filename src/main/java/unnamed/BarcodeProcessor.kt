package unnamed

import android.graphics.ImageFormat
import com.bradalia.luna.commons.model.AugDeviceType
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Executors

abstract class BarcodeProcessor<T : CameraOverlay>(
    requestedFormats: Int,
    private val processingType: ProcessingType
) : CameraFrameConsumer<T> {

    enum class ProcessingType {
        DEFAULT, PROCESS_EMPTY_BARCODE_LIST
    }

    private val scannerOptions: yl1 = yl1.a()
        .b(requestedFormats)
        .a()

    private val scanner: BarcodeScanner = zl1.a(scannerOptions)

    /**
     * One thread, so frames are scanned one at a time in arrival order.
     */
    private val scheduler: r6f = b7f.b(Executors.newSingleThreadExecutor())

    private val resultSubject: jx1<String> = jx1.S0()

    override fun pushFrame(data: ByteBuffer, frameMetadata: FrameMetadata, cameraSourceOverlay: T) {
        TaskSingle { data.scan(frameMetadata) }
            .l0(scheduler)
            .I { shouldEmit(it) }
            .C { handleCodes(cameraSourceOverlay, it) }
            .F { isBarcodeValid(cameraSourceOverlay, it) }
            .g0 { extractText(it) }
            .a(resultSubject::onNext, resultSubject::onError)
    }

    fun getResults(): jx1<String> {
        return resultSubject
    }

    override fun stop() {
        // An IOException from close skips shutting the scheduler and completing resultSubject.
        try {
            scanner.close()
            scheduler.e()
            resultSubject.onComplete()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun shouldEmit(it: List<cj1>): Boolean {
        // Empty lists pass only with PROCESS_EMPTY_BARCODE_LIST, which lets handleCodes call
        // onEmptyResult.
        return processingType == BarcodeProcessor.ProcessingType.PROCESS_EMPTY_BARCODE_LIST || it.isNotEmpty()
    }

    private fun handleCodes(
        cameraSourceOverlay: T,
        barcodeList: List<cj1>
    ): xuc<cj1> {
        return when (barcodeList.size) {
            // Notifies the overlay, then returns btc.j0() instead of a barcode.
            0 -> {
                onEmptyResult(cameraSourceOverlay)
                btc.j0()
            }
            1 -> btc.f0(barcodeList.first())
            else -> btc.Y(barcodeList)
        }
    }

    /**
     * Prefers e(), then c(); an empty string when both are null.
     */
    private fun extractText(it: cj1) = it.e() ?: it.c() ?: ""

    abstract fun isBarcodeValid(cameraSourceOverlay: T, barcode: cj1): Boolean
    abstract fun onEmptyResult(cameraSourceOverlay: T)

    /**
     * Frame bytes are read as NV21 with the frame's width, height and rotation.
     */
    private fun ByteBuffer.scan(frameMetadata: FrameMetadata): sxg<List<cj1>> =
        scanner.P(
            jr8.a(
                this,
                frameMetadata.width,
                frameMetadata.height,
                frameMetadata.rotation,
                ImageFormat.NV21
            )
        )

    companion object {
        private val logger = tya.l(BarcodeProcessor::class.java.simpleName)

        private fun allDeviceTypeCodes(): String =
            AugDeviceType.values().joinToString(separator = "", transform = ::toDeviceTypeCode)

        // One device-type code letter followed by nine word characters.
        val barcodePattern = "^[${allDeviceTypeCodes()}]\\w{9}"

        // Locks map to several letters. Unmapped types are logged and add no letter, so their
        // codes never match.
        private fun toDeviceTypeCode(type: AugDeviceType): CharSequence {
            return when (type) {
                AugDeviceType.LOCK -> "LMQBSY"
                AugDeviceType.DOORBELL -> "D"
                AugDeviceType.KEYPAD -> "K"
                AugDeviceType.BRIDGE -> "C"
                AugDeviceType.CHIME -> "W"
                AugDeviceType.ALARM_HUB -> "H"
                AugDeviceType.ALARM_KEYPAD -> "P"
                AugDeviceType.EXTERNAL_SIREN -> "E"
                AugDeviceType.INTERNAL_SIREN -> "I"
                AugDeviceType.SMOKE_SENSOR -> "Z"
                AugDeviceType.BREAK_IN_SENSOR -> "V"
                AugDeviceType.BUTTON -> "N"
                AugDeviceType.INDOOR_CONTACT -> "O"
                AugDeviceType.OUTDOOR_CONTACT -> "R"
                AugDeviceType.KEYFOB -> "F"
                AugDeviceType.ALARM_PIR_INDOOR -> "T"
                AugDeviceType.ALARM_PIR_OUTDOOR -> "G"
                AugDeviceType.DOOR_POSITION_SENSOR -> "X"
                else -> {
                    logger.u("Device Type {} not handled", type)
                    ""
                }
            }
        }
    }
}
