/*
 * Runs one bridge-setup screen that shows scan progress, reports scan results to the hosting
 * activity and shows modal dialogs for scan errors. Two LiveData streams feed it: scan states from
 * a fragment-scoped view model, and an image resource from the view model shared with the
 * activity. Which image resource arrives decides the scan mode, because it calls setCoronado(true)
 * or setCoronado(false) on the scan view model. The scan view model is created in onViewCreated
 * before either observer is registered, and the dialog callbacks and showDeviceResource rely on it
 * being assigned.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBridgeSetupScanDevicesBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeErrorType
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel.ImageResource
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState.Loading
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState.MultipleDevicesFound
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState.NoCoronadoFound
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState.NoDevicesFound
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState.ScanCoronadoInfo
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState.ScanFailed
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState.ScanVenusInfo
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState.WifiDisabled
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModel.ScanState.WifiUnavailable
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupScanDevicesViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.AppLoggerFactory
import unnamed.WifiScanErrorDialogInfo

class BridgeSetupScanDevicesFragment : BaseFragment() {

    /**
     * Supplies setupBridgeType, which goes to the view model factory and into every setup step
     * sent to the listener.
     */
    private val args: BridgeSetupScanDevicesFragmentArgs by navArgs()
    /**
     * Scoped to the host activity, so an image resource chosen elsewhere in the activity reaches
     * this fragment.
     */
    private val activityViewModel: BridgeSetupActivityViewModel by activityViewModels()
    /**
     * Assigned only in onViewCreated when activity is non-null; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bridgeSetupScanDevicesViewModel: BridgeSetupScanDevicesViewModel
    /**
     * Set in onAttach and cleared in onDetach; every call uses ?. so step changes are dropped
     * while detached.
     */
    private var listener: Listener? = null
    /**
     * Holds only the most recently shown error dialog, because each showDialog call replaces this
     * reference.
     */
    private var dialog: MaterialDialog? = null
    internal lateinit var mViewBinding: FragmentBridgeSetupScanDevicesBinding

    /**
     * The builder chain ends in show(), so the first access both builds and displays the dialog.
     * Later show() and dismiss() calls reuse that same non-cancelable, indeterminate instance.
     */
    val progressDialog: MaterialDialog by lazy {
        MaterialDialog.Builder(requireActivity())
            .title(2132020813)
            .content(R.string.searching_for_device)
            .cancelable(false)
            .progress(true, 100)
            .progressIndeterminateStyle(true)
            .show()
    }

    /**
     * The host activity must implement this; onAttach enforces it.
     */
    interface Listener {
        fun onSetupStepChanged(currentStep: BridgeSetupStep)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with IllegalStateException if the host does not implement Listener, so later
        // listener calls can assume a real host.
        listener = context as? Listener
            ?: throw IllegalStateException("Context " + context + " does not implement interface " + Listener::class.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates the layout and keeps only its root; the next line binds that root again to get
        // the binding over the same views.
        val root = FragmentBridgeSetupScanDevicesBinding.inflate(inflater, container, false).root
        mViewBinding = FragmentBridgeSetupScanDevicesBinding.bind(root)
        return root
    }

    override fun onDestroy() {
        // Dismisses only the dialog currently held in the field.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there is no activity, no view model is created and nothing is observed.
        activity?.let {

            // The factory receives the application and the bridge type; the provider keeps one
            // instance per fragment across configuration changes.
            bridgeSetupScanDevicesViewModel = ViewModelProvider(
                this,
                BridgeSetupScanDevicesViewModelFactory(it.application, args.setupBridgeType)
            ).get(BridgeSetupScanDevicesViewModel::class.java)

            // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
            // rendering never touches a dead binding.
            bridgeSetupScanDevicesViewModel.getState().observe(viewLifecycleOwner
            ) { scanState -> handleScanState(scanState) }

            activityViewModel.observeImageResource().observe(viewLifecycleOwner) {
                handleInstallState(it)
            }
        }
    }

    /**
     * Progress and Failure are only logged. Success is cast to ScanState, so a value of another
     * type throws ClassCastException.
     */
    private fun handleScanState(result: OperationResult<*>) {
        when (result) {
            is OperationResult.Progress -> LOGGER.debug("bridge scan devices processing")
            is OperationResult.Success<*> -> renderViewState(result.value as ScanState)
            is OperationResult.Failure -> LOGGER.error("scan bridge device error " + result.error.message)
        }
    }

    /**
     * Same pattern as handleScanState, except Success values are cast to ImageResource.
     */
    private fun handleInstallState(result: OperationResult<*>) =
        when (result) {
            is OperationResult.Progress -> { }
            is OperationResult.Success<*> -> showDeviceResource(result.value as ImageResource)
            is OperationResult.Failure -> LOGGER.error("bridge set up get install instruction resource fail: " + result.error.message)
        }

    /**
     * LocalResource changes nothing and leaves setCoronado uncalled.
     */
    private fun showDeviceResource(deviceResource: ImageResource) =
        when (deviceResource) {
            is ImageResource.LocalResource -> { }
            is ImageResource.RemoteResource -> {
                loadImages(deviceResource.backgroundImage, deviceResource.productImage)
                // Remote images select the Coronado scan mode in the scan view model.
                bridgeSetupScanDevicesViewModel.setCoronado(true)
            }
            is ImageResource.VenusResource -> {
                // The Venus path replaces the inline title and loading views with the blocking
                // progress dialog, which renderViewState later dismisses.
                mViewBinding.bridgeScanDevicesBackgroundImage.setImageResource(R.drawable.landscape_scan_venus)
                mViewBinding.bridgeScanDevicesTitle.isVisible = false
                mViewBinding.bridgeScanDevicesLoading.isVisible = false
                mViewBinding.bridgeScanDevicesLoadingText.isVisible = false
                progressDialog.show()
                bridgeSetupScanDevicesViewModel.setCoronado(false)
            }
        }

    private fun loadImages(backgroundImage: String, productImage: String) {
        with(mViewBinding) {
            // Glide loads the background URL as a bitmap tied to the view's lifecycle. The product
            // view is always set to a bundled drawable.
            val RequestBuilder = Glide.with(bridgeScanDevicesBackgroundImage)
                .asBitmap()
                .load(backgroundImage)
            RequestBuilder.into(bridgeScanDevicesBackgroundImage)
            bridgeScanDevicesProductImage.setImageResource(R.drawable.plugrelay)
        }
    }

    /**
     * Dismisses the progress dialog first, for every state. MultipleDevicesFound, NoDevicesFound
     * and NoCoronadoFound report a step carrying the matching errorType. ScanCoronadoInfo reports
     * at once, with the serial number, ssid and bssid merged into the bridge type and a null
     * error. ScanVenusInfo instead waits for the user. The remaining states each open an error
     * dialog.
     */
    fun renderViewState(viewState: ScanState) {
        progressDialog.dismiss()
        when (viewState) {
            is MultipleDevicesFound -> listener?.onSetupStepChanged(
                BridgeSetupStep.BridgeSetupScanDevices(
                    bridgeSetupType = args.setupBridgeType,
                    errorType = BridgeErrorType.MULTIPLE_DEVICES
                )
            )
            is NoDevicesFound -> listener?.onSetupStepChanged(
                BridgeSetupStep.BridgeSetupScanDevices(
                    bridgeSetupType = args.setupBridgeType,
                    errorType = BridgeErrorType.NO_DEVICES
                )
            )
            is NoCoronadoFound -> listener?.onSetupStepChanged(
                BridgeSetupStep.BridgeSetupScanDevices(
                    bridgeSetupType = args.setupBridgeType,
                    errorType = BridgeErrorType.NO_DEVICES_CORONADO
                )
            )
            is ScanCoronadoInfo -> listener?.onSetupStepChanged(
                BridgeSetupStep.BridgeSetupScanDevices(
                    bridgeSetupType = args.setupBridgeType.updateSerialNumber(
                        serialNumber = viewState.serialNumber,
                        ssid = viewState.ssid,
                        bssid = viewState.bssid),
                    errorType = null
                )
            )

            is ScanVenusInfo -> mViewBinding.bridgeScanDevicesContinue.also {
                // The also block reveals the Continue button and fills the title, for example with
                // serial "X1" formatted into bridge_scan_detects. The click listener then captures
                // this viewState and reports the same step a Coronado result would.
                it.isVisible = true
                mViewBinding.bridgeScanDevicesTitle.isVisible = true
                mViewBinding.bridgeScanDevicesTitle.text = getString(R.string.bridge_scan_detects, viewState.serialNumber)
            }.setOnClickListener {
                listener?.onSetupStepChanged(
                    BridgeSetupStep.BridgeSetupScanDevices(
                        bridgeSetupType = args.setupBridgeType.updateSerialNumber(
                            serialNumber = viewState.serialNumber,
                            ssid = viewState.ssid,
                            bssid = viewState.bssid),
                        errorType = null
                    )
                )
            }

            is ScanFailed -> showDialog(
                WifiScanErrorDialogInfo(
                    title = getString(R.string.unable_to_find_device_title),
                    content = getString(R.string.search_for_wifi_failure),
                    posText = getString(R.string.button_confirm),
                    posCallback = MaterialDialog.SingleButtonCallback { _, _ -> onScanCancelled() }
                )
            )
            is WifiDisabled -> showDialog(
                WifiScanErrorDialogInfo(
                    title = getString(R.string.wifi_disabled_title),
                    content = getString(R.string.wifi_disabled_message),
                    posText = getString(R.string.button_cancel),
                    posCallback = MaterialDialog.SingleButtonCallback { _, _ -> onRetryScan() }
                )
            )
            is WifiUnavailable, is Loading -> showDialog(
                WifiScanErrorDialogInfo(
                    title = getString(R.string.error_title),
                    content = getString(R.string.wifi_unavailable_error),
                    posText = getString(R.string.button_cancel),
                    posCallback = MaterialDialog.SingleButtonCallback { _, _ -> onNeutralRetry() }
                )
            )
        }
    }

    /**
     * Builds a non-cancelable dialog whose positive button runs the state-specific callback, and
     * stores it so onDestroy can dismiss it. The negative callback goes through dismissDialog.
     */
    fun showDialog(dialogInfo: WifiScanErrorDialogInfo) {
        dialog = MaterialDialog.Builder(requireContext())
            .content(dialogInfo.content)
            .title(dialogInfo.title)
            .positiveText(dialogInfo.posText)
            .onPositive(dialogInfo.posCallback)
            .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ ->
                dismissDialog(dialog)
            })
            .cancelable(false)
            .show()
    }

    /**
     * Positive action of the ScanFailed dialog; it asks the view model to enable Wi-Fi rather than
     * rescan.
     */
    private fun onScanCancelled() = bridgeSetupScanDevicesViewModel.enableWifi()

    /**
     * Positive action of the WifiDisabled dialog.
     */
    private fun onRetryScan() = bridgeSetupScanDevicesViewModel.scanDevices()

    /**
     * Positive action shared by the WifiUnavailable and Loading dialog.
     */
    private fun onNeutralRetry() = bridgeSetupScanDevicesViewModel.scanDevices()

    private fun dismissDialog(dialog: MaterialDialog) {
        // Cancels the dialog passed in by the callback and clears the stored reference, so
        // onDestroy does not dismiss it again.
        dialog.cancel()
        this.dialog = null
    }

    companion object {

        /**
         * Tagged with the fragment's simple class name and used by both LiveData handlers for
         * progress and failure messages.
         */
        val LOGGER = AppLoggerFactory.getLogger(BridgeSetupScanDevicesFragment::class.java.simpleName)
    }
}
