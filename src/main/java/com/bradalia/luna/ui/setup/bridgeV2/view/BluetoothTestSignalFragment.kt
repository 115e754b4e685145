/*
 * Runs the Bluetooth signal-strength step of bridge setup. It shows the bridge product image and
 * the lock image joined by a signal link, and lets the user start, retry, skip or finish the test.
 * Once the view exists, it observes three view models: the activity's setup view model for the
 * bridge image, a device-resource view model for the lock image, and a test-signal view model that
 * yields the lock to test. The test button only gets a handler after that lock arrives. A press
 * asks an activity-scoped signal-strength view model for a status, and the status picks the
 * message and link color. Skip and complete both end in the host's Listener, which onAttach
 * requires.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBleTestSignalBinding
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.bridge.SignalStrengthViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BluetoothTestSignalViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BluetoothTestSignalViewModelFactory
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel
import com.bradalia.luna.ui.widgets.ConnectedViews
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.LoggerProvider
import unnamed.AppColors
import androidx.compose.ui.graphics.toArgb

class BluetoothTestSignalFragment : BaseFragment() {
    companion object {
        private val LOG = LoggerProvider.getLogger(BluetoothTestSignalFragment::class.java.simpleName)
    }

    /**
     * Assigned only when the navigation args carry a lock id, so without one it stays
     * uninitialized and the test button never receives a click handler.
     */
    private lateinit var bluetoothTestSignalViewModel: BluetoothTestSignalViewModel
    /**
     * Non-null only between onAttach and onDetach; the null-safe calls mean a click arriving after
     * detach does nothing.
     */
    private var listener: Listener? = null
    /**
     * The three colors are ARGB ints that stay 0 until loadSignalColors runs in onViewCreated, so
     * they must not be read before then.
     */
    private var fetchingColor: Int = 0
    private var strongSignalColor: Int = 0
    private var weakSignalColor: Int = 0

    private val navArgs: BluetoothTestSignalFragmentArgs by navArgs()
    private val bridgeSetupViewModel: BridgeSetupActivityViewModel by activityViewModels()

    /**
     * Scoped to this fragment with its own factory, unlike the setup view model, which is shared
     * with the activity.
     */
    private val deviceResourceViewModel: DeviceResourceViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { DeviceResourceViewModelFactory() }
    )

    /**
     * Assigned in onCreateView; any access before that throws because the property is lateinit.
     */
    private lateinit var binding: FragmentBleTestSignalBinding
    /**
     * Created on the first test run and then kept, so every retry reuses the same activity-scoped
     * instance.
     */
    private var signalStrengthViewModel: SignalStrengthViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast yields null for a host without Listener, and the elvis operator then
        // throws, so a wrong host fails at attach time rather than on a later click.
        listener = context as? Listener ?: throw IllegalStateException(
            "Context $context does not implement interface ${Listener::class.simpleName}"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached to the container here because the fragment manager adds the returned root
        // itself.
        binding = FragmentBleTestSignalBinding.inflate(layoutInflater, container, false)
        // Skip reports the same onTestComplete callback as the complete button, so the host cannot
        // tell the two apart.
        binding.skipBleSignalTest.setOnClickListener(::onSkipClicked)
        return binding.root
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any observer can fire, because the later states read the color fields; it
        // also draws the initial link.
        loadSignalColors()

        with(bridgeSetupViewModel) {
            observeImageResource().observe(viewLifecycleOwner, ::handleImageResourceState)
        }
        // Inside apply, plain this is the lock id. When the id is null, the lock image is never
        // requested and no test view model is created, though the bridge image is still observed.
        navArgs.setupBridgeType.lockId?.apply {
            deviceResourceViewModel.getResourceByLockId(this)
                .observe(viewLifecycleOwner, ::handleResourceState)

            // The fragment is the owner, while the factory receives the lock id.
            bluetoothTestSignalViewModel = ViewModelProvider(
                this@BluetoothTestSignalFragment,
                BluetoothTestSignalViewModelFactory(this)
            )[BluetoothTestSignalViewModel::class.java]

            bluetoothTestSignalViewModel.result
                .observe(
                    viewLifecycleOwner,
                    ::handleLockFromDbState
                )
        }
    }

    private fun onSkipClicked(view: View) {
        listener?.onTestComplete()
    }

    /**
     * Only Success changes the screen; progress and failure are just logged.
     */
    private fun handleLockFromDbState(operationResult: OperationResult<BluetoothTestSignalViewModel.UiState>) {
        when (operationResult) {
            is OperationResult.Progress -> {
                LOG.debug("get lock from db processing")
            }

            is OperationResult.Success -> {
                showStartState(operationResult.value)
            }

            is OperationResult.Failure -> LOG.error("get lock from db error ${operationResult.error}")
        }
    }

    private fun handleResourceState(operationResult: OperationResult<DeviceResourcesResponse>) {
        // Success loads the lock's product image URL into the router-or-lock view, failure falls
        // back to the app icon, and progress leaves the view untouched.
        when (operationResult) {
            is OperationResult.Progress -> {}
            is OperationResult.Success -> Glide.with(binding.bleTestRouterOrLock)
                .asBitmap()
                .load(operationResult.value.mainImageUrls.productImage)
                .into(binding.bleTestRouterOrLock)

            is OperationResult.Failure -> binding.bleTestRouterOrLock
                .setImageResource(R.drawable.app_icon)
        }
    }

    private fun handleImageResourceState(operationResult: OperationResult<BridgeSetupActivityViewModel.ImageResource>) {
        when (operationResult) {
            is OperationResult.Progress -> {
                LOG.debug("get image resource processing")
            }

            is OperationResult.Success -> {
                applyImageResource(operationResult.value)
            }

            is OperationResult.Failure -> LOG.error("get image resource error ${operationResult.error}")
        }
    }

    /**
     * Only a FoundedLock state wires the button; it captures that state's lock for every later
     * press.
     */
    internal fun showStartState(viewState: BluetoothTestSignalViewModel.UiState) {
        when (viewState) {
            is BluetoothTestSignalViewModel.UiState.FoundedLock -> {
                with(binding) {
                    // A press hides the start and skip buttons, shows the spinner with the
                    // checking text, then requests the measurement. Skip is never shown again
                    // afterwards.
                    bleTestSignalButton.setOnClickListener { view ->
                        binding.bleTestSignalButton.visibility = View.GONE
                        binding.skipBleSignalTest.visibility = View.GONE
                        binding.bleTestingProgressbar.visibility = View.VISIBLE
                        binding.bleTestingProgressbarBody.visibility = View.VISIBLE
                        binding.bleTestingBody.text = getString(R.string.bridge_signal_test_checking)
                        observeSignalStrength(viewState.lock)
                    }
                }
            }
        }
    }

    private fun observeSignalStrength(lock: Lock) {
        // SignalStrengthViewModel is scoped to the activity.
        if (signalStrengthViewModel == null) {
            signalStrengthViewModel =
                ViewModelProvider(requireActivity())[SignalStrengthViewModel::class.java]
        }

        // Observed with the view lifecycle, so updates stop when the view is destroyed.
        signalStrengthViewModel?.getSignalStrength(
            lock = lock,
            bridgeOperation = Bridge.BridgeOperation.STATUS,
            keepPersistentConnection = true,
            isSetup = false
        )?.observe(viewLifecycleOwner) { resource -> handleRemoteLockStatus(lock, resource) }
    }

    private fun handleRemoteLockStatus(
        lock: Lock,
        result: Result<*>
    ) {
        // The success value is cast to RemoteLockStatus before display; any failure logs and
        // switches to the retry state.
        when (result) {
            is Result.Success<*> -> showSignalResult(result.value as RemoteLockStatus, lock)
            is Result.Failure -> {
                LOG.error("Error Fetching RemoteLockStatus response due to $result")
                showRetryState(lock)
            }
        }
    }

    /**
     * The three colors are the app theme's (AppColors): muted while fetching, positive for a
     * strong signal, the warning signal colour for a weak one. This also redraws the link in the
     * fetching color, which is why a retry calls it.
     */
    private fun loadSignalColors() {
        fetchingColor = AppColors.mutedContent.toArgb()
        strongSignalColor = AppColors.positiveContent.toArgb()
        weakSignalColor = AppColors.warningSignal.toArgb()
        updateSignalIndicator(
            nodeBackgroundColor = Color.WHITE,
            signalIndicatorColor = fetchingColor,
            iconColor = Color.WHITE,
            icon = R.drawable.ble_test_signal_strength
        )
    }

    private fun updateSignalIndicator(
        @ColorInt nodeBackgroundColor: Int,
        @ColorInt signalIndicatorColor: Int,
        @ColorInt iconColor: Int,
        icon: Int
    ) {
        // The node background always changes, but the link is drawn only when the icon drawable
        // resolves.
        binding.bleSignalStrengthConnectedViews.apply {
            val context: Context = requireContext()
            setNodeBackgroundColor(nodeBackgroundColor)
            AppCompatResources.getDrawable(context, icon)?.let { iconDrawable ->
                connect(
                    anchorViewId = binding.bleTestProductImage.id,
                    connectViewId = binding.bleTestRouterOrLock.id,
                    color = signalIndicatorColor,
                    icon = ConnectedViews.CenterIcon.from(iconDrawable, iconColor)
                )
            }
        }
    }

    /**
     * After a failure the complete and skip buttons stay hidden, so retrying is the only way
     * forward from this state.
     */
    private fun showRetryState(lock: Lock) {
        binding.bleSignalStrengthConnectedViews.reset()
        binding.bleTestingProgressbar.visibility = View.GONE
        binding.bleTestingProgressbarBody.visibility = View.GONE
        binding.reBleTestSignal.visibility = View.VISIBLE
        // The retry handler hides both result buttons and clears the link. It reloads the colors,
        // which redraws the link in the fetching color, and then requests a fresh measurement for
        // the same lock.
        binding.reBleTestSignal.setOnClickListener { view ->
            binding.bleTestingProgressbar.visibility = View.VISIBLE
            binding.bleTestingProgressbarBody.visibility = View.VISIBLE
            binding.bleTestCompleteButton.visibility = View.GONE
            binding.reBleTestSignal.visibility = View.GONE
            binding.bleSignalStrengthConnectedViews.reset()
            loadSignalColors()
            observeSignalStrength(lock)
        }
        // The failure message matches the offline case in showSignalResult, and the link is drawn
        // in the neutral fetching color.
        binding.bleTestingBody.text = getString(R.string.bridge_signal_test_result_not_connected)
        updateSignalIndicator(
            nodeBackgroundColor = Color.WHITE,
            signalIndicatorColor = fetchingColor,
            iconColor = Color.WHITE,
            icon = R.drawable.ble_test_signal_strength
        )
    }

    /**
     * Unlike the failure state, a result shows both the complete and the retry buttons.
     */
    private fun showSignalResult(remoteLockStatus: RemoteLockStatus, lock: Lock) {
        binding.bleSignalStrengthConnectedViews.reset()
        binding.bleTestingProgressbar.visibility = View.GONE
        binding.bleTestingProgressbarBody.visibility = View.GONE
        binding.bleTestCompleteButton.visibility = View.VISIBLE
        binding.reBleTestSignal.visibility = View.VISIBLE
        // This is the same retry sequence as in showRetryState, rebound here because each state
        // replaces the listener.
        binding.reBleTestSignal.setOnClickListener { view ->
            binding.bleTestingProgressbar.visibility = View.VISIBLE
            binding.bleTestingProgressbarBody.visibility = View.VISIBLE
            binding.bleTestCompleteButton.visibility = View.GONE
            binding.reBleTestSignal.visibility = View.GONE
            binding.bleSignalStrengthConnectedViews.reset()
            loadSignalColors()
            observeSignalStrength(lock)
        }
        binding.bleTestCompleteButton.setOnClickListener(::onCompleteClicked)
        when {
            // The bridge-offline flag is checked first, so an offline bridge shows not-connected
            // whatever its RSSI.
            remoteLockStatus.isBridgeOffline -> {
                binding.bleTestingBody.text = getString(R.string.bridge_signal_test_result_not_connected)
                updateSignalIndicator(
                    nodeBackgroundColor = Color.WHITE,
                    signalIndicatorColor = fetchingColor,
                    iconColor = Color.WHITE,
                    icon = R.drawable.ble_test_signal_strength
                )
            }
            // An RSSI of -65 or lower counts as a weak connection
            remoteLockStatus.wifiRSSI <= -65 -> {
                // For example, an online bridge reporting -70 or exactly -65 lands here and gets
                // the weak color, while -64 falls to the strong branch below.
                binding.bleTestingBody.text = getString(R.string.bridge_signal_test_result_weak_connection)

                updateSignalIndicator(
                    nodeBackgroundColor = Color.WHITE,
                    signalIndicatorColor = weakSignalColor,
                    iconColor = Color.WHITE,
                    icon = R.drawable.ble_test_signal_strength
                )
            }
            else -> {
                binding.bleTestingBody.text = getString(R.string.bridge_signal_test_result_connected)

                updateSignalIndicator(
                    nodeBackgroundColor = Color.WHITE,
                    signalIndicatorColor = strongSignalColor,
                    iconColor = Color.WHITE,
                    icon = R.drawable.ble_test_signal_strength
                )
            }
        }
    }

    /**
     * Ends the step through the listener, like skip; it does nothing once the fragment is
     * detached.
     */
    private fun onCompleteClicked(view: View) {
        listener?.onTestComplete()
    }

    /**
     * VenusResource leaves the layout's own image in place.
     */
    private fun applyImageResource(imageResource: BridgeSetupActivityViewModel.ImageResource) {
        // A LocalResource shows a bundled drawable, and a RemoteResource loads its URL.
        when (imageResource) {
            is BridgeSetupActivityViewModel.ImageResource.LocalResource -> {
                binding.bleTestProductImage.setImageResource(R.drawable.connection_bridge_temporarily_use)
            }
            is BridgeSetupActivityViewModel.ImageResource.RemoteResource -> {
                loadProductImage(imageResource.productImage)
            }
            is BridgeSetupActivityViewModel.ImageResource.VenusResource -> {
                // do nothing
            }
        }
    }

    private fun loadProductImage(productImage: String) {
        // Glide is bound to the fragment's lifecycle and shows the app icon while the image loads.
        Glide.with(this)
            .asBitmap()
            .load(productImage)
            .placeholder(R.drawable.app_icon)
            .into(binding.bleTestProductImage)
    }

    /**
     * The host activity implements this; its single callback ends the step both on skip and on
     * completion.
     */
    interface Listener {
        fun onTestComplete()
    }
}
