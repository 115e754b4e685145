/*
 * Runs the Wi-Fi setup screen that waits for a connected device to come online, then offers signal
 * test, skip, retry or help depending on what the view model reports. onViewCreated logs the step
 * and starts observing the view model's state. Progress shows a spinner and starts loading device
 * images by serial number. Success passes the payload to renderViewState, which toggles button
 * visibility, and failure or next-step states hand navigation to the hosting activity through
 * WifiSetupHost. Buttons only call view model methods, whose outcomes come back through the same
 * observed state.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentAwaitDeviceOnlineBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.AwaitDeviceOnlineViewModel
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.AwaitDeviceOnlineViewModel.ViewState
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.AwaitDeviceOnlineViewModelFactory
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.WifiProvisionViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.AppComponent
import unnamed.OtaAutomaticUpdatesStep
import unnamed.ProductType2
import unnamed.ProvisionEvent
import unnamed.WifiSetupLogger
import unnamed.StateHolder
import unnamed.SupportArticle
import kotlinx.coroutines.flow.StateFlow

class AwaitDeviceOnlineFragment : BaseFragment() {
    /**
     * awaitOnlineStep from these arguments feeds the view model factory, the log call and the
     * serial lookup, so each of them depends on the navigation arguments being present.
     */
    val args: AwaitDeviceOnlineFragmentArgs by navArgs()

    /**
     * The factory reads args.awaitOnlineStep, so the view model is built lazily on first access,
     * which happens in observeViewState after the view exists.
     */
    val viewModel by viewModels<AwaitDeviceOnlineViewModel> { AwaitDeviceOnlineViewModelFactory(args.awaitOnlineStep) }

    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same host
     * activity.
     */
    private val provisionViewModel by activityViewModels<WifiProvisionViewModel>()

    /**
     * Scoped to this fragment, unlike provisionViewModel, so the resource lookup lives and dies
     * with this screen.
     */
    private val deviceResourceViewModel by viewModels<DeviceResourceViewModel> { DeviceResourceViewModelFactory() }

    private var host: WifiSetupHost? = null

    lateinit var binding: FragmentAwaitDeviceOnlineBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // error throws IllegalStateException, so attaching to an activity that does not implement
        // WifiSetupHost fails immediately instead of leaving host null.
        host = context as? WifiSetupHost
            ?: error("Context $context does not implement interface ${WifiSetupHost::class.qualifiedName}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentAwaitDeviceOnlineBinding.inflate(layoutInflater, container, false).apply {
            // The tryAgain button goes through onSkipSignalTest to viewModel.tryAgain, and
            // venusMovedCloser goes to retryAwaiting.
            testSignal.setOnClickListener { requestTestSignal() }
            skipSignalTest.setOnClickListener { requestSkipSignalTest() }
            tryAgain.setOnClickListener { onSkipSignalTest() }
            venusMovedCloser.setOnClickListener { requestRetry() }
            getHelpWifiSetup.setOnClickListener { requestWifiHelp() }
        }
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, every host?. call below becomes a no-op.
        host = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on each view creation, so returning to this screen with a new view logs the step
        // again.
        provisionViewModel.sendKibanaLog(
            WifiSetupLogger.SetupStep.WaitForDeviceOnline,
            args.awaitOnlineStep.connectedDevice.type
        )

        observeViewState()
    }

    private fun showAutomaticUpdates() {
        // collectAsState subscribes the composable to the host's StateFlow, so the
        // automatic-updates step appears or disappears whenever shouldShow changes, and its
        // callback forwards to the host.
        binding.automaticUpdatesView.setContent {
            // With no host attached, the composable draws nothing.
            host?.let { setupHost ->
                val provisionState = setupHost.getProvisionState().collectAsState().value
                if (provisionState.shouldShow) {
                    OtaAutomaticUpdatesStep {
                        setupHost.showAutomaticUpdatesStep()
                    }
                }
            }
        }
    }

    /**
     * Hides all five action buttons, so each state can then show only the ones it needs without
     * leftovers from the previous state.
     */
    private fun hideSetupViews() {
        with(binding) {
            skipSignalTest.isVisible = false
            testSignal.isVisible = false
            tryAgain.isVisible = false
            getHelpWifiSetup.isVisible = false
            venusMovedCloser.isVisible = false
        }
    }

    fun observeViewState() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. A
        // Failure result navigates away with ProvisionEvent.QUIT.
        viewModel.getState().observe(viewLifecycleOwner) {
            when (it) {
                is OperationResult.Progress -> {
                    // Device images begin loading only once the state first reports Progress.
                    observeDeviceResource()
                    with(binding) {
                        progressTextWaiting.isVisible = true
                        progressWaiting.isVisible = true
                        hideSetupViews()
                    }
                }
                is OperationResult.Failure -> host?.navigateToStep(
                    WifiSetupStep.AwaitDeviceOnline(args.awaitOnlineStep.connectedDevice, ProvisionEvent.QUIT)
                )
                is OperationResult.Success -> renderViewState(it.value)
            }
        }
    }

    private fun observeDeviceResource() {
        // Failure and Progress are ignored, so the placeholder image stays visible until the
        // resource loads.
        deviceResourceViewModel.getResourceBySerial(args.awaitOnlineStep.connectedDevice.serialNumber)
            .observe(viewLifecycleOwner) {
                when (it) {
                    is OperationResult.Failure -> Unit
                    is OperationResult.Progress -> Unit
                    is OperationResult.Success -> {
                        binding.run {
                            // The placeholder is swapped for the two real images only on success.
                            placeholderImage.isVisible = false
                            backgroundImage.isVisible = true
                            deviceImage.isVisible = true

                            // Glide.with(view) ties each load to that view's lifecycle, so the
                            // request is dropped if the view goes away.
                            Glide.with(backgroundImage)
                                .asBitmap()
                                .load(it.value.backgroundImage)
                                .into(backgroundImage)

                            Glide.with(deviceImage)
                                .asBitmap()
                                .load(it.value.mainImageUrls.productImage)
                                .into(deviceImage)
                        }
                    }
                }
            }
    }

    fun renderViewState(viewState: ViewState) {
        when (viewState) {
            // Connected is the only state that shows the signal-test pair and sets the
            // automatic-updates composable.
            ViewState.Connected -> {
                with(binding) {
                    descriptionWaiting.text = getString(R.string.august_wifi_setup_doorbell_wait_signal_test)
                    progressTextWaiting.isVisible = false
                    progressWaiting.isVisible = false
                    hideSetupViews()
                    skipSignalTest.isVisible = true
                    testSignal.isVisible = true
                    showAutomaticUpdates()
                }
            }
            // Waiting shows only the moved-closer button, which leads to retryAwaiting, and sets
            // the Venus placeholder image.
            ViewState.Waiting -> {
                with(binding) {
                    descriptionWaiting.text = getString(R.string.august_wifi_setup_venus_doorbell_moved_closer)
                    progressTextWaiting.isVisible = false
                    progressWaiting.isVisible = false
                    skipSignalTest.isVisible = false
                    hideSetupViews()
                    venusMovedCloser.isVisible = true
                    placeholderImage.setImageResource(R.drawable.august_ic_device_wifi_venus)
                }
            }
            is ViewState.AwaitFailed -> showDeviceTypeUi(viewState.deviceType)
            is ViewState.GetHelpViewState -> openTroubleshootActivity(viewState.deviceType)
            is ViewState.NextStepAfterFailure -> {
                // The cast requires setupStep to be a WifiSetupStep.AwaitDeviceOnline. Any other
                // subtype throws ClassCastException.
                host?.navigateToStep(viewState.setupStep as WifiSetupStep.AwaitDeviceOnline)
            }
            is ViewState.NextStepAfterSuccess -> {
                host?.navigateToStep(viewState.setupStep as WifiSetupStep.AwaitDeviceOnline)
            }
        }
    }

    /**
     * For VENUS only tryAgain is shown and the Venus placeholder is set. DOORBELL and LOCK also
     * show the help button, and they keep whatever placeholder image is already set.
     */
    fun showDeviceTypeUi(deviceType: ProductType2) {
        when (deviceType) {
            ProductType2.VENUS -> {
                with(binding) {
                    descriptionWaiting.text = getString(R.string.august_wifi_setup_await_online_description)
                    progressTextWaiting.isVisible = false
                    progressWaiting.isVisible = false
                    hideSetupViews()
                    tryAgain.isVisible = true
                    getHelpWifiSetup.isVisible = false
                    placeholderImage.setImageResource(R.drawable.august_ic_device_wifi_venus)
                }
            }
            ProductType2.DOORBELL, ProductType2.LOCK -> {
                with(binding) {
                    descriptionWaiting.text = getString(R.string.august_wifi_setup_await_online_description)
                    progressTextWaiting.isVisible = false
                    progressWaiting.isVisible = false
                    hideSetupViews()
                    getHelpWifiSetup.isVisible = true
                    tryAgain.isVisible = true
                }
            }
        }
    }

    /**
     * Each product type maps to one support article, and the brand URL builder turns it into a
     * view intent that startActivity launches.
     */
    fun openTroubleshootActivity(deviceType: ProductType2) {
        when (deviceType) {
            ProductType2.LOCK -> startActivity(
                AppComponent.get().brandUrlBuilder().createViewIntent(SupportArticle.SMART_LOCK_WIFI_TROUBLESHOOT)
            )
            ProductType2.DOORBELL -> startActivity(
                AppComponent.get().brandUrlBuilder().createViewIntent(SupportArticle.MARS_WIFI)
            )
            ProductType2.VENUS -> startActivity(
                AppComponent.get().brandUrlBuilder().createViewIntent(SupportArticle.VENUS_WIFI_BLE)
            )
        }
    }

    /**
     * These request methods only forward to the view model. The screen changes only after the view
     * model emits a new state.
     */
    fun requestSkipSignalTest() {
        viewModel.skipStep()
    }

    fun requestTestSignal() {
        viewModel.sendTestSignal()
    }

    fun requestRetry() {
        viewModel.retryAwaiting()
    }

    /**
     * Bound to the tryAgain button and calls viewModel.tryAgain, despite its name.
     */
    private fun onSkipSignalTest() {
        viewModel.tryAgain()
    }

    fun requestWifiHelp() {
        viewModel.showGetHelp()
    }

    // Implemented by the hosting activity.
    interface WifiSetupHost {
        /**
         * The returned StateFlow is collected in showAutomaticUpdates, and its shouldShow decides
         * whether the automatic-updates step is drawn.
         */
        fun getProvisionState(): StateFlow<StateHolder>
        /**
         * Receives every navigation from this screen: the QUIT step on failure and the next steps
         * after failure or success.
         */
        fun navigateToStep(step: WifiSetupStep.AwaitDeviceOnline)
        fun showAutomaticUpdatesStep()
    }
}
