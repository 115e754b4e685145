/*
 * Scans camera frames for barcodes with ML Kit and publishes the text of accepted barcodes on a
 * subject. Each pushed frame is scanned on one dedicated worker thread, filtered by the processing
 * type, split into single barcodes, checked by the subclass's isBarcodeValid and mapped to text.
 * When empty scans are processed, the subclass is told through onEmptyResult instead. stop closes
 * the scanner, shuts the worker down and completes the result stream.
 */
package unnamed

import android.graphics.ImageFormat
import com.bradalia.luna.commons.model.AugDeviceType
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Executors

abstract class BarcodeProcessor<T : CameraOverlay>(
    requestedFormats: Int,
    private val processingType: ProcessingType
) : CameraFrameConsumer<T> {

    enum class ProcessingType {
        /**
         * DEFAULT drops scans that found nothing before handleCodes; PROCESS_EMPTY_BARCODE_LIST
         * lets them through so onEmptyResult runs.
         */
        DEFAULT, PROCESS_EMPTY_BARCODE_LIST
    }

    private val scannerOptions: BarcodeScannerOptions = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(requestedFormats)
        .build()

    private val scanner: BarcodeScanner = BarcodeScanning.getClient(scannerOptions)

    /**
     * One thread scans frames one at a time in the order they are pushed, and Tasks.await may
     * block it because it is not the main thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val scheduler: Scheduler = Schedulers.from(executor)

    private val resultSubject: PublishSubject<String> = PublishSubject.create()

    override fun pushFrame(data: ByteBuffer, frameMetadata: FrameMetadata, cameraSourceOverlay: T) {
        // Each frame gets its own chain, and errors such as a failed scan are only printed, so
        // resultSubject is never errored and keeps serving later frames.
        Single.fromCallable { Tasks.await(data.scan(frameMetadata)) }
            .subscribeOn(scheduler)
            .filter { shouldEmit(it) }
            .flatMapObservable { handleCodes(cameraSourceOverlay, it) }
            .filter { isBarcodeValid(cameraSourceOverlay, it) }
            .map { extractText(it) }
            .subscribe(resultSubject::onNext) { it.printStackTrace() }
    }

    /**
     * A PublishSubject does not replay, so subscribers see only results from frames scanned after
     * they subscribe.
     */
    fun getResults(): PublishSubject<String> {
        return resultSubject
    }

    override fun stop() {
        try {
            scanner.close()
            scheduler.shutdown()
            executor.shutdown()
            // Completing comes last, after the scanner and worker are shut down, telling
            // subscribers no more results will arrive.
            resultSubject.onComplete()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun shouldEmit(it: List<Barcode>): Boolean {
        // With DEFAULT an empty list yields false and the frame ends here; a list of two barcodes
        // yields true under either type.
        return processingType == BarcodeProcessor.ProcessingType.PROCESS_EMPTY_BARCODE_LIST || it.isNotEmpty()
    }

    private fun handleCodes(
        cameraSourceOverlay: T,
        barcodeList: List<Barcode>
    ): Observable<Barcode> {
        // A list of three barcodes becomes three separate emissions, each checked alone by
        // isBarcodeValid and emitted as its own string.
        return when (barcodeList.size) {
            // Notifies the overlay, then returns no barcode.
            0 -> {
                onEmptyResult(cameraSourceOverlay)
                Observable.empty()
            }
            1 -> Observable.just(barcodeList.first())
            else -> Observable.fromIterable(barcodeList)
        }
    }

    /**
     * Prefers the raw value, then the display value; an empty string when both are null.
     */
    private fun extractText(it: Barcode) = it.rawValue ?: it.displayValue ?: ""

    /**
     * Called once per barcode on the scan worker thread; returning false drops that barcode.
     */
    abstract fun isBarcodeValid(cameraSourceOverlay: T, barcode: Barcode): Boolean
    /**
     * Runs on the scan worker thread, not the main thread.
     */
    abstract fun onEmptyResult(cameraSourceOverlay: T)

    /**
     * The buffer is read as NV21 with the frame's width, height and rotation, so its size must
     * match those dimensions.
     */
    private fun ByteBuffer.scan(frameMetadata: FrameMetadata): Task<List<Barcode>> =
        scanner.process(
            InputImage.fromByteBuffer(
                this,
                frameMetadata.width,
                frameMetadata.height,
                frameMetadata.rotation,
                InputImage.IMAGE_FORMAT_NV21
            )
        )

    companion object {
        private val logger = LoggerProvider.getLogger(BarcodeProcessor::class.java.simpleName)

        // Concatenates every device type's letters into one character-class body; types without a
        // code add nothing.
        private fun allDeviceTypeCodes(): String =
            AugDeviceType.values().joinToString(separator = "", transform = ::toDeviceTypeCode)

        // One device-type code letter followed by nine word characters.
        @JvmField
        val barcodePattern = "^[${allDeviceTypeCodes()}]\\w{9}"

        // LOCK maps to several letters, so a code starting with any of them matches; an unmapped
        // type is logged and contributes an empty string.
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
