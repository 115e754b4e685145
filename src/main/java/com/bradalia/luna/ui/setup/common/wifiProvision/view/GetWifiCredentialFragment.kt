/*
 * Shows a pull-to-refresh list of Wi-Fi networks found by a scan, asks for a password when the
 * chosen network is secured, and passes the device, SSID and password to the host activity through
 * CredentialListener. Scanning runs between onStart and onStop, and each scan state published by
 * the view model's core data toggles a progress dialog, an error layout or the list. The shared
 * WifiProvisionViewModel is scoped to the activity and only receives a log entry here, while
 * GetWifiCredentialViewModel is scoped to this fragment and built from the navigation argument's
 * installDeviceType.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.databinding.FragmentWifiNetworkListBinding
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.GetWifiCredentialViewModel
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.GetWifiCredentialViewModelFactory
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.WifiProvisionViewModel
import com.bradalia.luna.ui.setup.common.wifiProvision.wifiUtil.WifiScanManagerDelegate
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import unnamed.AugustUtils
import unnamed.WifiSetupLogger
import unnamed.ViewFactory
import unnamed.ViewFactoryBuilder
import unnamed.ViewHolderFactory
import unnamed.WifiResultIdentifier
import unnamed.WifiScanResult
import unnamed.WifiScanResultViewHolderFactory

class GetWifiCredentialFragment :
    BaseRecyclerFragment<WifiResultIdentifier, WifiScanResult, BaseListItemModelViewHolder<WifiResultIdentifier, WifiScanResult>, GetWifiCredentialViewModel>() {
    /**
     * The host activity must implement this, or onAttach throws.
     */
    interface CredentialListener {
        fun onCredentialsEntered(connectedDevice: ConnectedDevice, ssid: String, password: String)
    }

    /**
     * Set in onAttach and cleared in onDetach, so credential callbacks fired while detached are
     * dropped by the safe calls.
     */
    private var listener: CredentialListener? = null
    /**
     * Assigned in onCreateView, so onViewCreated and the scan-state observer must run after it.
     */
    private lateinit var mViewBinding: FragmentWifiNetworkListBinding
    private val wifiProvisionViewModel: WifiProvisionViewModel by activityViewModels()
    private val navArgs: GetWifiCredentialFragmentArgs by navArgs()
    /**
     * Null once dismissed through dismissProgressDialog, and later Progress states and refreshes
     * then show nothing because both go through this reference.
     */
    private var progressDialog: MaterialDialog? = null

    override fun createViewModel(savedInstanceState: Bundle?): GetWifiCredentialViewModel {
        // The factory lambda is only invoked if no view model exists yet for this fragment, so
        // navArgs are read lazily.
        return viewModels<GetWifiCredentialViewModel>(factoryProducer = { createViewModelFactory() }).value
    }

    override fun createViewFactory(): ViewFactory {
        // Registers a single layout under view type 1.
        return ViewFactoryBuilder
            .newBuilder()
            .addLayout(1, 2131624447)
            .build()
    }

    override fun createViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<WifiResultIdentifier, WifiScanResult>> {
        return WifiScanResultViewHolderFactory()
    }

    override fun onUserActionResult(userActionResult: Int, data: Any?) {
        // Only action 1, a tap on a scan result, is handled; its data must be a WifiScanResult or
        // the cast throws, and any other action code throws.
        when (userActionResult) {
            1 -> {
                val wifiScanResult = data as WifiScanResult
                onWifiNetworkSelected(wifiScanResult)
            }
            else -> throw IllegalStateException("Action not available")
        }
    }

    /**
     * Checks that the host context implements [CredentialListener]
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CredentialListener) {
            this.listener = context
        } else {
            throw IllegalStateException("The context $context does not implement the interface ${CredentialListener::class.qualifiedName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = FragmentWifiNetworkListBinding.inflate(inflater, container, false).root
        mViewBinding = FragmentWifiNetworkListBinding.bind(view)
        mViewBinding.wifiScanTryAgain.setOnClickListener { onTryAgainClicked(it) }
        return view
    }

    override fun onDestroyView() {
        // Dismissed before super so the dialog does not outlive the view that created it.
        dismissProgressDialog()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    override fun onStart() {
        super.onStart()
        // Scanning is tied to the visible lifecycle: started on each onStart and paused in onStop.
        startScanning()
    }

    override fun onStop() {
        pauseScanning()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records the credential-request step with the device type from the navigation arguments.
        wifiProvisionViewModel.sendKibanaLog(
            WifiSetupLogger.SetupStep.RequestNetworkCredential,
            navArgs.installDeviceType.type
        )
        // Shown at once as an indeterminate spinner until the first Success or Failure state
        // dismisses it.
        progressDialog = MaterialDialog.Builder(requireActivity())
            .title(2132018259)
            .content(2132021301)
            .progress(true, 100)
            .progressIndeterminateStyle(true)
            .show()
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // mViewBinding is not touched afterwards.
        viewModel.getCoreData().observe(viewLifecycleOwner, Observer {
            onScanStateChanged(it)
        })
        mViewBinding.refreshWifiNetworks.setOnRefreshListener { onRefreshRequested() }
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun onWifiNetworkSelected(wifiScanResult: WifiScanResult) {
        // Secured networks get a password dialog; open networks go straight to the listener with
        // an empty password.
        if (AugustUtils.containsSecurityType(wifiScanResult.networkSecurityType)) {
            MaterialDialog.Builder(requireContext())
                .positiveText(2132017510)
                .negativeText(2132018159)
                .title(getString(2132019090))
                .alwaysCallInputCallback()
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .input(getString(2132020791), null, false) { dialog: MaterialDialog, input: CharSequence ->
                    onPasswordTextChanged(dialog, input)
                }
                .onNegative { dialog: MaterialDialog, which: DialogAction ->
                    onCredentialsDialogCancelled(dialog, which)
                }
                .onPositive { dialog: MaterialDialog, which: DialogAction ->
                    submitWifiCredentials(wifiScanResult, dialog, which)
                }
                .show()
        } else {
            this.listener?.onCredentialsEntered(
                navArgs.installDeviceType,
                wifiScanResult.ssidName, ""
            )
        }
    }

    private fun submitWifiCredentials(
        wifiScanResult: WifiScanResult,
        dialog: MaterialDialog,
        which: DialogAction
    ) {
        val editText = dialog.inputEditText
        // Without an input field nothing is sent and the dialog simply closes.
        if (editText != null) {
            val password = editText.text.toString()
            val ssid = wifiScanResult.ssidName
            listener?.onCredentialsEntered(navArgs.installDeviceType, ssid, password)
        }
    }

    private fun onPasswordTextChanged(dialog: MaterialDialog, input: CharSequence) {
        // Enables submit only for passwords of eight or more characters, e.g. seven characters
        // leaves it disabled and the eighth enables it.
        dialog.getActionButton(DialogAction.POSITIVE).isEnabled = input.length >= 8
    }

    private fun onCredentialsDialogCancelled(dialog: MaterialDialog, which: DialogAction) {
        // Clears the scan progress dialog too, so after a cancel Progress states no longer show
        // it.
        dismissProgressDialog()
    }

    private fun onRefreshRequested() {
        // Shows the spinner only if no earlier state has dismissed and nulled the dialog, then
        // asks the view model for a new scan.
        progressDialog?.show()
        stopScanning()
    }

    private fun onTryAgainClicked(view: View) {
        retryScan()
    }

    private fun onScanStateChanged(data: GetWifiCredentialViewModel.CoreData) {
        when (data.viewState) {
            is OperationResult.Progress -> {
                // Re-shows the existing dialog only if it is still held and hidden; a dismissed
                // one stays gone.
                if (progressDialog != null && !progressDialog!!.isShowing) {
                    progressDialog?.show()
                }
            }
            is OperationResult.Failure -> {
                dismissProgressDialog()
                // A failure hides the list and title and shows the error layout with its try-again
                // button.
                mViewBinding.wifiErrorLayout.visibility = View.VISIBLE
                mViewBinding.refreshWifiNetworks.visibility = View.GONE
                mViewBinding.wifiConfigTitle.visibility = View.GONE
                val tag = (data.viewState as OperationResult.Failure).tag
                // Only WIFI_DISABLED and WIFI_SCAN_FAILED set a description; other tags leave the
                // previous text in place.
                if (tag == WifiScanManagerDelegate.ScanError.WIFI_DISABLED) {
                    mViewBinding.wifiErrorDescription.text = getString(2132021717)
                } else if (tag == WifiScanManagerDelegate.ScanError.WIFI_SCAN_FAILED) {
                    mViewBinding.wifiErrorDescription.text = getString(2132021735)
                }
            }
            is OperationResult.Success -> {
                dismissProgressDialog()
                mViewBinding.wifiErrorLayout.visibility = View.GONE
                mViewBinding.refreshWifiNetworks.visibility = View.VISIBLE
                mViewBinding.wifiConfigTitle.visibility = View.VISIBLE
                // Stops the pull-to-refresh spinner that onRefreshRequested left running.
                if (mViewBinding.refreshWifiNetworks.isRefreshing) {
                    mViewBinding.refreshWifiNetworks.isRefreshing = false
                }
            }
        }
    }

    fun startScanning() {
        // Turns scanning on in the view model before requesting the first scan.
        viewModel.startWifiScanning()
        viewModel.startScan()
    }

    fun retryScan() {
        // Requests a fresh scan through stopScanning, which calls the view model's startScan.
        stopScanning()
    }

    private fun stopScanning() {
        viewModel.startScan()
    }

    fun pauseScanning() {
        // Only turns scanning off; the next onStart turns it back on and scans again.
        viewModel.stopWifiScanning()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // Builds the fragment's view model from the application and the device type taken from the
        // navigation arguments.
        return GetWifiCredentialViewModelFactory(
            requireActivity().application,
            navArgs.installDeviceType
        )
    }
}
