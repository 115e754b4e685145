/*
 * Drives the signal-test step of device setup: shows how well the installed device reaches its
 * router or lock, and reports a connected device to the host. TestSignalViewModel emits states
 * through signalLiveData. handleTestState routes Fetching states to prompt screens, SignalReceived
 * states to result screens chosen by device type and then link type, and TestSignalCompleted to
 * the host's Listener. DeviceResourceViewModel supplies product images for the two ends of the
 * indicator. The buttons either restart the test or ask the view model to finish it, so every
 * screen change comes back through the same observer.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentTestSignalBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.TestSignalViewModel
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.TestSignalViewModelFactory
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.WifiProvisionViewModel
import com.bradalia.luna.ui.widgets.ConnectedViews
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import com.bumptech.glide.Glide
import unnamed.ProductType2
import unnamed.SignalQuality
import unnamed.AppColors
import androidx.compose.ui.graphics.toArgb
import unnamed.WifiSetupLogger

class TestSignalFragment : BaseFragment() {

    /**
     * Colour fields stay 0 until observeViewModels fills them, so every indicator call must come
     * after that point.
     */
    private var defaultColor: Int = 0
    private var goodColor: Int = 0
    private var poorColor: Int = 0

    /**
     * installDeviceType supplies the device type for the view model factory, plus the serial, lock
     * address and log type used below.
     */
    private val args: TestSignalFragmentArgs by navArgs()
    private lateinit var binding: FragmentTestSignalBinding
    private var listener: Listener? = null

    /**
     * Scoped to the activity, so this instance is shared with the other provisioning steps rather
     * than owned by this fragment.
     */
    private val wifiProvisionViewModel: WifiProvisionViewModel by activityViewModels()
    private val deviceResourceViewModel: DeviceResourceViewModel by viewModels { DeviceResourceViewModelFactory() }
    /**
     * The factory runs lazily on first use, which happens in observeViewModels after the
     * navigation arguments are attached.
     */
    private val testSignalViewModel: TestSignalViewModel by viewModels {
        TestSignalViewModelFactory(
            args.installDeviceType
        )
    }

    /**
     * Fails fast with IllegalStateException if the host does not implement Listener, because
     * TestSignalCompleted can only be delivered through it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        context.let {
            listener = (it as? Listener)
                ?: throw IllegalStateException("Context $it doesnot implement interface ${Listener::class.simpleName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        super.onCreateView(inflater, container, savedInstanceState)
        // The binding must exist before any observer fires, since every handler writes to its
        // views.
        binding = FragmentTestSignalBinding.inflate(layoutInflater, container, false)
        binding.reTestSignal.setOnClickListener { retestSignal() }
        // Complete and continue both lead to the same finish call; which one shows depends on
        // whether the last result was a Wi-Fi one.
        binding.completeButton.setOnClickListener { finishTesting() }
        binding.continueButton.setOnClickListener { finishTesting() }
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Records entry into the signal-strength step before observation starts.
        wifiProvisionViewModel.sendKibanaLog(
            WifiSetupLogger.SetupStep.TestSignalStrength,
            args.installDeviceType.type
        )
        observeViewModels()

    }

    private fun observeViewModels() {
        // Sets the three theme colours (AppColors) before any observer is registered, because
        // every signal handler below uses them.
        defaultColor = AppColors.mutedContent.toArgb()
        goodColor = AppColors.positiveContent.toArgb()
        poorColor = AppColors.warningSignal.toArgb()

        // Progress is ignored here; the progress UI is driven instead by the Fetching state inside
        // Success.
        testSignalViewModel.signalLiveData.observe(viewLifecycleOwner) { newState ->
            when (newState) {
                is OperationResult.Progress -> {
                }
                is OperationResult.Success -> handleTestState(newState.value)
                is OperationResult.Failure -> showError()
            }
        }

        // Failure and Progress leave the product image as the layout set it; only Success loads
        // the remote image.
        deviceResourceViewModel.getResourceBySerial(args.installDeviceType.serialNumber)
            .observe(viewLifecycleOwner) { result ->
                when (result) {
                    is OperationResult.Failure -> {
                    }
                    is OperationResult.Progress -> {
                    }
                    is OperationResult.Success -> {
                        // Glide is bound to the image view, and the placeholder shows until the
                        // bitmap arrives.
                        Glide.with(binding.productImage).asBitmap()
                            .load(result.value.mainImageUrls.productImage)
                            .placeholder(R.drawable.placeholder_product).into(binding.productImage)
                    }
                }
            }
    }

    /**
     * Only TestSignalCompleted leaves this screen; the other two states redraw it in place.
     */
    private fun handleTestState(viewState: TestSignalViewModel.SignalState) {
        when (viewState) {
            is TestSignalViewModel.SignalState.TestSignalCompleted -> {
                listener?.onDeviceConnected(viewState.connectedDevice)
            }
            is TestSignalViewModel.SignalState.Fetching -> {
                showViewState(viewState.signalBetween)
            }
            is TestSignalViewModel.SignalState.SignalReceived -> {
                showSignalByDeviceType(viewState)
            }
        }
    }

    private fun showSignalByDeviceType(viewState: TestSignalViewModel.SignalState.SignalReceived) {
        // Hides the spinner and shows both buttons before the per-type branch, so each result
        // screen starts from the same layout.
        hideTestingProgress()
        showActionButtons()
        when (viewState.deviceType) {
            ProductType2.VENUS -> showSignalByConnection(viewState)
            ProductType2.LOCK -> showLockSignal(viewState)
            // A signal result for a doorbell throws instead of drawing a screen.
            ProductType2.DOORBELL -> throw IllegalArgumentException("Doorbell not supported for signal strength during setup atm")
        }
    }

    private fun showSignalByConnection(viewState: TestSignalViewModel.SignalState.SignalReceived) {
        when (viewState.type) {
            TestSignalViewModel.SignalType.BLE -> showBleSignal(viewState)
            TestSignalViewModel.SignalType.WIFI -> showWifiSignal(viewState)
        }
    }

    private fun showWifiSignal(viewState: TestSignalViewModel.SignalState.SignalReceived) {
        // Swaps continue for complete on every Wi-Fi result; retestSignal swaps them back.
        binding.continueButton.visibility = View.GONE
        binding.completeButton.visibility = View.VISIBLE


        when (viewState.quality) {
            // The poor branch leaves the right-hand image as the prompt set it and puts the
            // numeric strength into the message.
            SignalQuality.POOR -> {
                binding.testingBody.text =
                    getString(
                        R.string.testing_signal_poor,
                        viewState.signalStrength.toString()
                    )
                setSignalIndicator(Color.WHITE, poorColor, Color.WHITE, R.drawable.ic_wifi)
            }
            SignalQuality.OKAY, SignalQuality.GOOD -> {
                // The good branch forces the router icon whatever the prompt showed.
                binding.routerOrLock.setImageResource(R.drawable.ic_router)
                binding.testingBody.text = getString(R.string.testing_signal_wifi_router_closer)
                setSignalIndicator(Color.WHITE, goodColor, Color.WHITE, R.drawable.ic_wifi)
            }
        }
    }

    private fun showBleSignal(viewState: TestSignalViewModel.SignalState.SignalReceived) {
        // For BLE, POOR covers two cases: a NaN strength means no reading, and any other number
        // means a weak link.
        when (viewState.quality) {
            SignalQuality.POOR -> {
                // For example, quality POOR with strength NaN draws the muted line and the
                // unavailable text. Quality POOR with strength -90 draws the warning line and the
                // poor text.
                if (viewState.signalStrength.isNaN()) {
                    //Signal Strength Unavailable
                    setSignalIndicator(
                        Color.WHITE,
                        defaultColor,
                        Color.WHITE,
                        R.drawable.ic_bluetooth
                    )
                    binding.testingBody.text = getString(R.string.testing_signal_ble_unavailable)
                } else {
                    //Signal is POOR strength
                    binding.testingBody.text = getString(R.string.testing_signal_ble_poor)
                    setSignalIndicator(
                        Color.WHITE,
                        poorColor,
                        Color.WHITE,
                        R.drawable.ic_bluetooth
                    )

                }
            }
            SignalQuality.OKAY,
            SignalQuality.GOOD -> {
                //Signal is good to continue
                binding.testingBody.text = getString(R.string.testing_signal_ble_ok)
                setSignalIndicator(Color.WHITE, goodColor, Color.WHITE, R.drawable.ic_bluetooth)

            }
        }
    }

    /**
     * Lock results use the Wi-Fi icon and do not touch the button swap that showWifiSignal does.
     */
    private fun showLockSignal(viewState: TestSignalViewModel.SignalState.SignalReceived) {
        hideTestingProgress()
        showActionButtons()
        when (viewState.quality) {
            SignalQuality.POOR -> {
                // A NaN strength gets the generic strength-error text here, not a BLE-specific
                // message.
                if (viewState.signalStrength.isNaN()) {
                    //Signal Strength Unavailable
                    setSignalIndicator(
                        Color.WHITE,
                        defaultColor,
                        Color.WHITE,
                        R.drawable.ic_wifi
                    )
                    binding.testingBody.text = getString(R.string.testing_signal_strength_error)
                } else {
                    //Signal is POOR strength
                    binding.testingBody.text =
                        getString(R.string.testing_signal_poor, viewState.signalStrength.toString())
                    setSignalIndicator(Color.WHITE, poorColor, Color.WHITE, R.drawable.ic_wifi)
                }
            }
            // OKAY and GOOD are treated alike, so any result above POOR reads as good to continue.
            SignalQuality.OKAY,
            SignalQuality.GOOD -> {
                //Signal is good to continue
                binding.testingBody.text = getString(R.string.setup_wifi_good)
                setSignalIndicator(Color.WHITE, goodColor, Color.WHITE, R.drawable.ic_wifi)

            }
        }
    }

    /**
     * Draws one link from the product image to the router/lock image. The middle colour encodes
     * the outcome (muted, warning or positive), and the given icon sits tinted at its centre.
     */
    private fun setSignalIndicator(
        nodeBackgroundColor: Int,
        fetchingColor: Int,
        iconTintColor: Int,
        @DrawableRes icon: Int
    ) {
        binding.signalStrengthConnectedViews.apply {
            setNodeBackgroundColor(nodeBackgroundColor)
            connect(
                binding.productImage.id,
                binding.routerOrLock.id,
                fetchingColor,
                ConnectedViews.CenterIcon.from(
                    AppCompatResources.getDrawable(requireContext(), icon)!!,
                    iconTintColor
                )
            )
        }
    }

    /**
     * Entering a Fetching state hides the buttons, shows the spinner and clears the previous link
     * before the prompt draws a fresh muted one.
     */
    private fun showViewState(viewState: TestSignalViewModel.NextStep) {
        hideActionButtons()
        showTestingProgress()
        // Without this reset, the coloured link from an earlier result could remain while the new
        // test runs.
        binding.signalStrengthConnectedViews.reset()
        when (viewState) {
            TestSignalViewModel.NextStep.LOCK_ROUTER -> {
                showLockRouterPrompt()
            }
            TestSignalViewModel.NextStep.CONNECT_ROUTER -> {
                showConnectRouterPrompt()
            }
            TestSignalViewModel.NextStep.CONNECT_LOCK -> {
                showConnectLockPrompt()
            }
        }
    }

    /**
     * Unlike the other prompts, this one loads the lock's own product image instead of a fixed
     * icon, and it uses the Bluetooth icon on the link.
     */
    private fun showConnectLockPrompt() {

        binding.testingBody.text =
            getString(R.string.testing_signal_prompt, getString(R.string.text_device_lock))
        binding.testingProgressbarBody.text =
            getString(R.string.testing_signal_progress, getString(R.string.text_device_lock))
        setSignalIndicator(
            Color.WHITE,
            defaultColor,
            Color.WHITE,
            R.drawable.ic_bluetooth
        )
        // The non-null assertion throws if the install device has no address. A failed lookup
        // falls back to the placeholder image.
        deviceResourceViewModel.getResourceByLockId(args.installDeviceType.address!!)
            .observe(viewLifecycleOwner) { result ->
                when (result) {
                    is OperationResult.Failure -> binding.routerOrLock.setImageResource(R.drawable.placeholder_product)
                    is OperationResult.Progress -> {
                    }
                    is OperationResult.Success -> {
                        Glide.with(binding.routerOrLock).asBitmap()
                            .load(result.value.mainImageUrls.productImage)
                            .placeholder(R.drawable.placeholder_product).into(binding.routerOrLock)
                    }
                }
            }

    }

    /**
     * Sets the router icon on the right end and a muted Wi-Fi link while the test runs.
     */
    private fun showConnectRouterPrompt() {
        binding.routerOrLock.setImageResource(R.drawable.ic_router)
        binding.testingBody.text =
            getString(R.string.testing_signal_prompt, getString(R.string.text_device_lock))
        binding.testingProgressbarBody.text =
            getString(R.string.testing_signal_progress, getString(R.string.text_device_lock))
        setSignalIndicator(
            Color.WHITE,
            defaultColor,
            Color.WHITE,
            R.drawable.ic_wifi
        )
    }

    /**
     * Sets the lock icon on the right end; the text names the lock through text_cta_lock_name.
     */
    private fun showLockRouterPrompt() {
        binding.routerOrLock.setImageResource(R.drawable.ic_lock)
        binding.testingBody.text =
            getString(R.string.testing_signal_prompt, getString(R.string.text_cta_lock_name))
        binding.testingProgressbarBody.text =
            getString(R.string.testing_signal_progress, getString(R.string.text_cta_lock_name))
        setSignalIndicator(
            Color.WHITE,
            defaultColor,
            Color.WHITE,
            R.drawable.ic_wifi
        )
    }

    /**
     * The fragment does not navigate here; it waits for signalLiveData, where only
     * TestSignalCompleted reaches the listener.
     */
    private fun finishTesting() {
        testSignalViewModel.updateSignalForDevice()
    }

    /**
     * Restores the default button pair before retrying, undoing the Wi-Fi swap so the next result
     * starts from the same layout.
     */
    private fun retestSignal() {
        binding.continueButton.visibility = View.VISIBLE
        binding.completeButton.visibility = View.GONE
        testSignalViewModel.retrySignalTest()
    }

    /**
     * Any Failure from the signal stream ends up here. It stops the spinner, offers the buttons
     * again and shows a muted Wi-Fi link with the error text, whatever the device type.
     */
    private fun showError() {
        hideTestingProgress()
        showActionButtons()
        setSignalIndicator(
            Color.WHITE,
            defaultColor,
            Color.WHITE,
            R.drawable.ic_wifi
        )
        binding.testingBody.text = getString(R.string.testing_signal_strength_error)
    }

    /**
     * The spinner and its caption always change visibility together, here and in
     * showTestingProgress.
     */
    private fun hideTestingProgress() {
        binding.testingProgressbar.visibility = View.GONE
        binding.testingProgressbarBody.visibility = View.GONE
    }

    /**
     * Completes the button state that showWifiSignal and retestSignal adjust; complete's
     * visibility is left alone here.
     */
    private fun showActionButtons() {
        binding.continueButton.visibility = View.VISIBLE
        binding.reTestSignal.visibility = View.VISIBLE
    }

    private fun showTestingProgress() {
        binding.testingProgressbarBody.visibility = View.VISIBLE
        binding.testingProgressbar.visibility = View.VISIBLE
    }

    /**
     * Hides both retest and continue while a test is in progress, so neither action can start
     * during a fetch.
     */
    private fun hideActionButtons() {
        binding.reTestSignal.visibility = View.GONE
        binding.continueButton.visibility = View.GONE
    }

    /**
     * The host activity must implement this; onAttach enforces it, and onDetach drops the
     * reference.
     */
    interface Listener {
        fun onDeviceConnected(connectedDevice: ConnectedDevice)
    }


}
