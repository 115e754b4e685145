/*
 * Shows the outcome of a QR scan. The navigation arguments choose the branch. On success, the
 * scanned serial's device resource is looked up and its product image is shown, and a delayed
 * publish then sends the serial to the activity-scoped scan view model. A failed scan or a failed
 * lookup shows an error state whose buttons lead to a rescan, or on to device setup or the device
 * picker. The serial stored in that shared view model is separate from the scanned one and decides
 * the negative button's label and action.
 */
package com.bradalia.luna.ui.setup.barcode2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.constants.QrScanResultType
import com.bradalia.luna.databinding.FragmentQrScanResultBinding
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.DevicePickerActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.viewmodel.BarcodeScanViewModel
import com.bradalia.luna.viewmodel.BarcodeScanViewModelFactory
import retrofit2.HttpException
import unnamed.DeviceType2
import java.util.Timer
import java.util.TimerTask
import unnamed.LoggerProvider

class QRCodeScanResultFragment : BaseFragment() {

    private lateinit var binding: FragmentQrScanResultBinding
    /**
     * Holds the pending delayed publish. scheduleRefresh replaces it and onDestroy cancels it, so
     * the publish cannot fire after the fragment is destroyed.
     */
    private var timer: Timer? = null
    /**
     * Copied from the shared view model's currentCode, not from the navigation arguments. When it
     * is null or empty, the negative button opens the device picker instead of device setup.
     */
    private var serialNumber: String? = null

    private lateinit var qrScanViewModel: BarcodeScanViewModel
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentQrScanResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    /**
     * The action bar is hidden only while the fragment is started, and onStop shows it again.
     */
    override fun onStart() {
        super.onStart()
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
    }

    override fun onStop() {
        super.onStop()
        (activity as? AppCompatActivity)?.supportActionBar?.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, whereas the scan model below is scoped to the activity, so its
        // stored code and published codes are shared with the activity's other screens.
        deviceResourceViewModel = ViewModelProvider(
                this,
                DeviceResourceViewModelFactory()
        ).get(DeviceResourceViewModel::class.java)

        qrScanViewModel = ViewModelProvider(
                requireActivity(),
                BarcodeScanViewModelFactory()
        ).get(BarcodeScanViewModel::class.java)
        // Must be set before bindClickListeners, which reads it to relabel the negative button.
        serialNumber = qrScanViewModel.currentCode
        bindClickListeners()
        val scanResult = QRCodeScanResultFragmentArgs.fromBundle(requireArguments())
        val scannedSerialNumber = scanResult.scannedSerialNumber
        when (scanResult.qrScanResultType) {
            QrScanResultType.RESULT_SUCCESS -> {
                // A success result with a null serial does nothing: there is no lookup and no
                // error state.
                scannedSerialNumber?.let {
                    observeDeviceResource(it)
                }
            }
            QrScanResultType.RESULT_FAILED -> {
                // A nonblank serial gets the invalid-serial message, while a null or blank one
                // gets the not-found message.
                showErrorState(!scannedSerialNumber.isNullOrBlank())
            }
            else -> {
                // Any other result type is only logged, and the screen stays as inflated.
                LOG.error("Invalid Result Type")
            }
        }
    }

    fun observeDeviceResource(serialNumber: String) {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Each
        // emission redraws the screen.
        deviceResourceViewModel.getResourceBySerial(serialNumber).observe(viewLifecycleOwner) { result ->
            when (result) {
                is OperationResult.Success -> {
                    val productImage = result.value.mainImageUrls.productImage
                    binding.qrSetupErrorTitle.visibility = View.GONE
                    binding.qrSetupScannedDevice.visibility = View.VISIBLE
                    Glide.with(this).load(productImage).into(binding.qrSetupScannedDevice)
                    binding.qrSetupScannedDeviceBody.text = context?.getString(R.string.qr_scan_device_found_body, serialNumber)
                    // Each success emission restarts the delay, so only the last one publishes.
                    scheduleRefresh(serialNumber)
                }
                is OperationResult.Failure -> {
                    LOG.error("Error Fetching Device Resource ${result.error.localizedMessage}")
                    // Only the cause is inspected. An HTTP 404 is shown as a bad serial, and any
                    // other status, such as 500, or a non-HTTP error shows the not-found text.
                    val exception = result.error.cause
                    if (exception is HttpException) {
                        if (exception.code() == 404) {
                            showErrorState(true)
                        } else {
                            showErrorState(false)
                        }
                    } else {
                        showErrorState(false)
                    }
                }
                is OperationResult.Progress -> {}
            }
        }
    }

    /**
     * Shows the error title and both buttons, and makes the device title invisible while keeping
     * its space. The flag picks the body text, and the product image is left as it was.
     */
    fun showErrorState(serialNumberError: Boolean) {
        binding.qrSetupErrorTitle.visibility = View.VISIBLE
        binding.qrSetupScannedDeviceError.visibility = View.VISIBLE
        binding.barcodeCodeIntroPositive.visibility = View.VISIBLE
        binding.barcodeCodeIntroNegative.visibility = View.VISIBLE
        binding.qrSetupScannedDeviceTitle.visibility = View.INVISIBLE
        if (serialNumberError) {
            binding.qrSetupScannedDeviceBody.text = context?.getString(R.string.qr_scan_invalid_serial_number_body)
        } else {
            binding.qrSetupScannedDeviceBody.text = context?.getString(R.string.qr_scan_device_not_found_body)
        }
    }

    fun handleNegativeAction() {
        if (!serialNumber.isNullOrEmpty()) {
            startDeviceSetup()
        } else {
            val intent = DevicePickerActivity.createIntent(requireContext())
            // Started from the activity, so the result is delivered to the activity and not to
            // this fragment.
            requireActivity().startActivityForResult(intent, 8)
        }
    }

    private fun startDeviceSetup() {
        serialNumber?.apply {
            // Setup entry code handed to ISSNewDeviceSetupActivity
            val deviceType = when {
                contains(DeviceType2.LOCK.value) -> 229
                contains(DeviceType2.DOORBELL.value) -> 228
                else -> 200
            }
            startActivity(ISSNewDeviceSetupActivity.buildIntentWithOnboarding(
                    requireContext(),
                    deviceType,
                    CapabilitiesInput(AugDeviceType.DEVICES.toQueryString(), null)
            ))
            // After setup launches, only the 229 code finishes the host activity. Every other code
            // returns to the scan screen.
            if (deviceType != 229) {
                findNavController().navigate(QRCodeScanResultFragmentDirections.actionQrScanResultToScanQrCode())
            } else {
                activity?.finish()
            }
        }
    }

    fun navigateToScanQrCode() {
        findNavController().navigate(QRCodeScanResultFragmentDirections.actionQrScanResultToScanQrCode())
    }

    private fun bindClickListeners() {
        // A stored code relabels the negative button
        if (!serialNumber.isNullOrEmpty()) {
            binding.barcodeCodeIntroNegative.text = getString(R.string.qr_scan_result_intro_negative)
        }
        // The positive button always goes back to scanning, in both the success and error states.
        binding.barcodeCodeIntroPositive.setOnClickListener {
            navigateToScanQrCode()
        }
        binding.barcodeCodeIntroNegative.setOnClickListener {
            handleNegativeAction()
        }
    }

    /**
     * Cancels any earlier timer before scheduling, so at most one publish is pending.
     */
    fun scheduleRefresh(serialNumber: String) {
        // A cancelled Timer cannot be reused, so a fresh one is created each time
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread about 2000 ms later and publishes the serial
                // passed in, not the field.
                qrScanViewModel.publishCodeAsync(serialNumber)
            }
        }, 2000L)
    }

    companion object {
        /**
         * Shared by every instance to log invalid result types and lookup failures.
         */
        private val LOG = LoggerProvider.getLogger(QRCodeScanResultFragment::class.java)
    }
}
