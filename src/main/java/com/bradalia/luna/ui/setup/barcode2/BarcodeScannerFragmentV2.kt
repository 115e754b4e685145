/*
 * Scans device barcodes with the camera during setup and sends each accepted serial to the right
 * next step. The camera permission launcher is registered on attach, and the permission is checked
 * on every start. When it is granted, a camera source feeds a fresh result buffer whose stream is
 * normalized, validated, deduplicated, paired with a captured frame on the main thread, and
 * handled until the fragment stops. A serial can lead to a result screen, a message on the shared
 * view model, finishing the activity with the serial, hub setup, or publishing the code. If
 * permission is denied, a dialog offers settings, manual entry or cancel.
 */
package com.bradalia.luna.ui.setup.barcode2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.commons.camera.CameraSourcePreview
import com.bradalia.luna.constants.QrScanResultType
import com.bradalia.luna.databinding.FragmentQrScannerV2Binding
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.NewHubSetupActivity
import com.bradalia.luna.utils.hasPermission
import com.bradalia.luna.utils.registerPermissionLauncher
import com.bradalia.luna.viewmodel.BarcodeScanViewModel
import com.bradalia.luna.viewmodel.BarcodeScanViewModelFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.IOException
import kotlin.NoWhenBranchMatchedException
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.AugustUtils
import unnamed.BarcodeBoundsChecker
import unnamed.BarcodeResultBuffer
import unnamed.BarcodeResultHolder
import unnamed.CameraSource
import unnamed.DeviceType2
import unnamed.LifecycleBinder
import unnamed.PermissionLauncher
import unnamed.SetupFlow

class BarcodeScannerFragmentV2 : BaseFragment() {
    /**
     * Built in onViewCreated, which runs before onStart, so startCamera always finds it set.
     */
    private lateinit var mCameraSource: CameraSource<BarcodeBoundsChecker>
    private lateinit var mScanViewModel: BarcodeScanViewModel
    private lateinit var mCameraView: CameraSourcePreview
    private lateinit var mBarcodeOverlay: BarcodeOverlay
    private lateinit var mCameraSourceOverlayAdapter: BarcodeBoundsChecker
    private var initialSerial: String? = null
    /**
     * Kept so onStop can dismiss a permission dialog that is still showing.
     */
    private var dialog: MaterialDialog? = null
    private lateinit var mCameraPermissionResultLauncher: PermissionLauncher
    private val navArgs by navArgs<BarcodeScannerFragmentV2Args>()
    private val permissionResultCallback = ActivityResultCallback<Boolean> { isGranted: Boolean ->
        onCameraPermissionResult(isGranted)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered on attach and unregistered in onDetach, so the launcher lives as long as the
        // attachment.
        mCameraPermissionResultLauncher = registerPermissionLauncher(
            permission = Manifest.permission.CAMERA,
            callback = permissionResultCallback
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the same instance outlives this fragment and is shared with
        // any fragment that asks the same activity.
        mScanViewModel = ViewModelProvider(
            requireActivity(),
            BarcodeScanViewModelFactory()
        )[BarcodeScanViewModel::class.java]
        initialSerial = mScanViewModel.currentCode
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The parent is not attached here because the fragment manager adds the returned root
        // itself.
        val binding = FragmentQrScannerV2Binding.inflate(inflater, container, false)
        mCameraView = binding.barcodeScanPreview
        mBarcodeOverlay = binding.barcodeScanPreviewOverlay
        binding.cannotScanBarcodeLink.setOnClickListener { openManualEntry(it) }
        // Lets the instruction text scroll inside its own bounds when it is longer than the view.
        binding.barcodeScanningInstructions.movementMethod = ScrollingMovementMethod()
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        mCameraPermissionResultLauncher.unregister()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning from the settings screen or a permission prompt
        // checks the permission again.
        checkCameraPermission()
    }

    override fun onStop() {
        super.onStop()
        // Only the preview is stopped here; the result subscription ends on its own at ON_STOP
        // through takeUntil, and the next onStart builds a new one.
        stopCameraPreview()
        dialog?.dismiss()
        dialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same overlay adapter goes to both the camera source and the preview so detections
        // and drawing share one overlay.
        mCameraSourceOverlayAdapter = BarcodeBoundsChecker(mBarcodeOverlay)
        mCameraSource = CameraSource(
            requireActivity(),
            mCameraSourceOverlayAdapter,
            768,
            768
        )
    }

    @Throws(IOException::class)
    private fun startCamera() {
        // A new buffer is made on each start, so results from an earlier session never reach the
        // new subscription.
        val barcodeResultBuffer: BarcodeResultBuffer<BarcodeBoundsChecker> = BarcodeResultHolder(256)
        mCameraSource.setProcessor(barcodeResultBuffer)
        mCameraView.start(mCameraSource, mCameraSourceOverlayAdapter)
        // Normalizing comes first so validation and deduplication see the normalized form.
        // distinctUntilChanged only drops back-to-back repeats: A, A, B, A emits A, B, A. The
        // stream moves to the main thread before captureFrameWithSerial because that call reads
        // the preview view. An error is logged and ends the stream, and scanning resumes only at
        // the next start.
        barcodeResultBuffer.getResults()
            .map { normalizeSerial(it) }
            .filter { isValidSerial(it) }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .map { captureFrameWithSerial(it) }
            .takeUntil(LifecycleBinder.untilEvent<Any>(this, Lifecycle.Event.ON_STOP))
            .subscribe({ handleScanResult(it) }, { logError(it) })
    }

    private fun checkCameraPermission() {
        val activity = requireActivity()
        // If startCamera throws IOException, the preview is released and nothing retries until the
        // fragment starts again.
        try {
            if (activity.hasPermission(Manifest.permission.CAMERA)) {
                startCamera()
            } else {
                mCameraPermissionResultLauncher.requestPermission()
            }
        } catch (e: IOException) {
            LOGGER.error("Error: ", e)
            mCameraView.release()
        }
    }

    private fun stopCameraPreview() {
        mCameraView.stop()
    }

    /**
     * After a grant, checkCameraPermission now finds the permission and starts the camera.
     */
    private fun onCameraPermissionResult(isSuccessful: Boolean) {
        if (isSuccessful) {
            checkCameraPermission()
        } else {
            showPermissionDialog()
        }
    }

    private fun normalizeSerial(serial: String) =
        mScanViewModel.normalizeCode(serial)

    private fun isValidSerial(serial: String) =
        mScanViewModel.isValidCode(serial)

    private fun captureFrameWithSerial(serial: String): Pair<String, Bitmap?> {
        val frame = mCameraView.captureBitmap()
        return Pair(serial, frame)
    }

    /**
     * Only the serial is read from the pair. Incompatible serials go to the result screen as
     * failed. Compatible ones stop the preview first so no later frame fires again, then branch by
     * code kind.
     */
    private fun handleScanResult(serialNumberNBitmapPair: Pair<String, Bitmap?>) {
        val serialNumber = serialNumberNBitmapPair.first
        val navController = Navigation.findNavController(requireView())
        if (mScanViewModel.isCompatible(serialNumber)) {
            mCameraView.stop()
            if (BarcodeScanViewModel.isBridgeType(serialNumber)) {
                // The observer is tied to the view lifecycle and handles each emitted flow. Smart
                // lock opens the success screen, matrix module posts the serial to the view model,
                // and any other flow throws.
                mScanViewModel.resolveFlow(serialNumber).observe(viewLifecycleOwner) { setupFlow ->
                    when (setupFlow) {
                        SetupFlow.SMART_LOCK_FLOW -> {
                            val action = BarcodeScannerFragmentV2Directions
                                .actionScannerToResult(serialNumber, QrScanResultType.RESULT_SUCCESS)
                            navController.navigate(action)
                        }
                        SetupFlow.MATRIX_MODULE_FLOW -> {
                            mScanViewModel.postMessage(serialNumber)
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            } else if (BarcodeScanViewModel.isKeypadCode(serialNumber) && AppFeaturesModel.isPhoenixEnabled()) {
                if (serialNumber.contains(DeviceType2.KEYFOB.value)) {
                    // Key fobs hand the serial back to the caller instead of starting hub setup
                    val activity = requireActivity()
                    // The serial is added to the activity's own intent and returned as the result
                    // data for the caller to read.
                    activity.setResult(Activity.RESULT_OK, activity.intent.putExtra("SERIAL_NUMBER_KEY", serialNumber))
                    activity.finish()
                } else {
                    val activity = requireActivity()
                    // Hub setup opens on top and this activity is not finished.
                    startActivity(NewHubSetupActivity.createIntent(activity, serialNumber))
                }
            } else {
                // Compatible serials that are neither bridge nor enabled keypad codes are handed
                // to the view model.
                mScanViewModel.publishCode(serialNumber)
            }
        } else {
            val action = BarcodeScannerFragmentV2Directions
                .actionScannerToResult(serialNumber, QrScanResultType.RESULT_FAILED)
            navController.navigate(action)
            LOGGER.debug("Setup for scanned serial number is not enabled")
        }
    }

    private fun logError(throwable: Throwable) {
        LOGGER.error("error - ", throwable)
    }

    /**
     * Reached from the permission dialog's cancel listener, so the caller sees the scan as
     * cancelled.
     */
    private fun finishWithCancel() {
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    private fun openManualEntry(view: View) {
        // The hide flag from this screen's own arguments is passed on to manual entry.
        Navigation.findNavController(view)
            .navigate(
                BarcodeScannerFragmentV2Directions.actionScannerToManual()
                    .setHideDeviceTreeManualSerialNumber(navArgs.hideDeviceTreeBarcodeScanner)
            )
    }

    private fun showPermissionDialog() {
        // With autoDismiss off, each button closes the dialog itself. Neutral calls cancel, which
        // fires the cancel listener and finishes the activity, as do back and outside taps because
        // the dialog is cancelable.
        dialog = MaterialDialog.Builder(requireActivity())
            .content(R.string.barcode_camera_permission_message)
            .title(R.string.barcode_camera_permission_title)
            .positiveText(R.string.go_to_settings)
            .neutralText(R.string.cancel)
            .negativeText(R.string.manual_entry)
            .cancelable(true)
            .autoDismiss(false)
            .cancelListener { finishWithCancel() }
            .onPositive { materialDialog: MaterialDialog, _: DialogAction ->
                materialDialog.dismiss()
                // Once the user returns from settings, onStart checks the permission again.
                startActivity(AugustUtils.createAppSettingsIntent())
            }.onNegative { materialDialog: MaterialDialog, _: DialogAction ->
                openManualEntry(requireView())
                // Manual entry is opened before the dismiss, while the fragment view is still
                // available to requireView.
                materialDialog.dismiss()
            }.onNeutral { materialDialog: MaterialDialog, _: DialogAction ->
                materialDialog.cancel()
            }.show()
    }

    companion object {
        /**
         * The tag is the class's simple name.
         */
        private val LOGGER: AppLogger = AppLoggerFactory.getLogger(BarcodeScannerFragmentV2::class.java.simpleName)
    }
}
