/*
 * Shows the error screen of Wi-Fi provisioning for one device, picking layout, message and logging
 * from the navigation arguments. The arguments (device type, error, SSID) go through a factory
 * into HandleErrorViewModel, whose state LiveData drives renderViewState. renderViewState either
 * rewrites the views and sends a failure log through the activity-scoped WifiProvisionViewModel,
 * or hands a quit or retry to the host activity through ErrorActionListener. In parallel, product
 * images looked up by serial number through DeviceResourceViewModel are loaded with Glide. The
 * host must implement the listener, which onAttach enforces, and the listener is cleared on
 * detach.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentHandleErrorBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.HandleErrorViewModel
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.HandleErrorViewModelFactory
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.WifiProvisionViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import com.bumptech.glide.Glide
import unnamed.ErrorAction
import unnamed.ErrorAction.QUIT
import unnamed.ErrorAction.RETRY
import unnamed.WifiSetupLogger

class HandleErrorFragment : BaseFragment() {
  private val args: HandleErrorFragmentArgs by navArgs()
  /**
   * Activity-scoped, so this screen logs through the same instance that the host activity's other
   * setup screens use.
   */
  private val wifiProvisionViewModel: WifiProvisionViewModel by activityViewModels()
  private val deviceResourceViewModel: DeviceResourceViewModel by viewModels { createDeviceResourceViewModelFactory() }
  /**
   * The factory lambda runs only when the view model is first created, by which time the
   * navigation arguments are available.
   */
  private val handleErrorViewModel: HandleErrorViewModel by viewModels { createHandleErrorViewModelFactory(this) }
  private var listener: ErrorActionListener? = null
  private lateinit var binding: FragmentHandleErrorBinding

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    // binding is assigned only here, so touching it before onCreateView throws
    // UninitializedPropertyAccessException.
    binding = FragmentHandleErrorBinding.inflate(layoutInflater, container, false)
    // A retry click does not call the listener directly; it asks the view model, and the listener
    // fires only when the state becomes RetrySetup.
    binding.retryWifiProvision.setOnClickListener(::onRetryButtonClick)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Both observers use viewLifecycleOwner, so callbacks that touch binding stop once the view is
    // destroyed.
    observeDeviceResource()
    observeViewStates()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Fails fast with IllegalStateException when the host cannot receive quit or retry actions.
    check(context is ErrorActionListener) { "Context $context does not implement interface ${ErrorActionListener::class.qualifiedName}" }
    this.listener = context
  }

  override fun onDetach() {
    super.onDetach()
    // After detach every listener?.onErrorAction call becomes a no-op.
    this.listener = null
  }

  private fun observeDeviceResource() {
    // The serial comes from the navigation arguments; each result, successful or not, reaches
    // bindDeviceImages.
    deviceResourceViewModel.getResourceBySerial(args.installDeviceType.serialNumber).observe(viewLifecycleOwner) { result -> bindDeviceImages(result) }
  }

  private fun observeViewStates() {
    handleErrorViewModel.state.observe(viewLifecycleOwner, ::onViewStateChanged)
  }

  private fun retryWifiProvision() {
    handleErrorViewModel.retrySetup()
  }

  /**
   * Only Success values are rendered; any other OperationResult leaves the screen as it is.
   */
  private fun onViewStateChanged(result: OperationResult<HandleErrorViewModel.ViewState>) = when (result) {
    is OperationResult.Success -> renderViewState(result.value)
    else -> Unit
  }

  private fun renderViewState(viewState: HandleErrorViewModel.ViewState) {
    when (viewState) {
      is HandleErrorViewModel.ViewState.VenusProvisionError -> {
        // The log is sent on every render, so a LiveData re-delivery to a new view after a
        // configuration change logs again.
        wifiProvisionViewModel.sendKibanaLog(WifiSetupLogger.SetupStep.FailureStep(WifiSetupLogger.FailureCause.VenusFailure), args.installDeviceType.type)
        binding.apply {
          deviceImage.isVisible = false
          backgroundImage.isVisible = false
          // isInvisible keeps the placeholder's layout space, unlike the GONE set by isVisible =
          // false on the two images above.
          placeholderImage.isInvisible = true
          errorImage.visibility = View.VISIBLE
          exitWifiProvision.visibility = View.VISIBLE
          // Quit here goes straight to the listener with the device carried by this state, without
          // passing through the view model.
          exitWifiProvision.setOnClickListener { listener?.onErrorAction(viewState.connectedDevice, QUIT) }
          // For example, BRIDGE_ALREADY_SETUP shows Error1 and BRIDGE_OVERRIDE_SETUP shows Error2;
          // any other kind falls back to the generic text.
          val resource = when (viewState.error) {
            HandleErrorViewModel.BridgeErrorKind.BRIDGE_OVERRIDE_SETUP -> R.string.WifiProvisioning_Error2_FriendlyText
            HandleErrorViewModel.BridgeErrorKind.BRIDGE_ALREADY_SETUP -> R.string.WifiProvisioning_Error1_FriendlyText
            else -> R.string.WifiProvisioning_Error_FriendlyText
          }
          descriptionError.setText(resource)
        }
      }
      is HandleErrorViewModel.ViewState.LockProvisionError -> {
        binding.apply {
          // Visibility is reset explicitly because an earlier Venus or doorbell error state may
          // have hidden these views.
          deviceImage.visibility = View.VISIBLE
          backgroundImage.visibility = View.VISIBLE
          placeholderImage.visibility = View.VISIBLE
          errorImage.visibility = View.GONE
        }

        // Each listed kind sets its own message and logs the matching SetupError, so text and log
        // stay paired.
        when (viewState.error) {
          HandleErrorViewModel.ErrorKind.UNKNOWN_ERROR -> {
            binding.descriptionError.text = getString(R.string.WifiProvisioning_WifiError_FriendlyText)
            wifiProvisionViewModel.sendKibanaLog(
              WifiSetupLogger.SetupStep.FailureStep(WifiSetupLogger.FailureCause.ErrorFailure(WifiSetupLogger.SetupError.UnknownError)),
              args.installDeviceType.type,
            )
          }
          HandleErrorViewModel.ErrorKind.NETWORK_NOT_FOUND -> {
            // The SSID carried by the view state is formatted into the message so the user sees
            // which network failed.
            binding.descriptionError.text =
              getString(R.string.WifiProvisioning_notFoundWifiError_FriendlyText_With_SSID, viewState.ssid)
            wifiProvisionViewModel.sendKibanaLog(
              WifiSetupLogger.SetupStep.FailureStep(WifiSetupLogger.FailureCause.ErrorFailure(WifiSetupLogger.SetupError.SsidNotFoundError)),
              args.installDeviceType.type,
            )
          }
          HandleErrorViewModel.ErrorKind.WRONG_PASSWORD -> {
            binding.descriptionError.text = getString(R.string.WifiProvisioning_passwordWifiError_FriendlyText_With_SSID, viewState.ssid)
            wifiProvisionViewModel.sendKibanaLog(
              WifiSetupLogger.SetupStep.FailureStep(WifiSetupLogger.FailureCause.ErrorFailure(WifiSetupLogger.SetupError.WrongPasswordError)),
              args.installDeviceType.type,
            )
          }
        }
      }
      is HandleErrorViewModel.ViewState.DoorbellProvisionError -> {
        // For doorbells the product images are hidden and the placeholder is switched to a fixed
        // drawable.
        wifiProvisionViewModel.sendKibanaLog(WifiSetupLogger.SetupStep.FailureStep(WifiSetupLogger.FailureCause.DoorbellFailure), args.installDeviceType.type)
        binding.apply {
          deviceImage.isVisible = false
          backgroundImage.isVisible = false
          placeholderImage.isVisible = true
          placeholderImage.setImageResource(R.drawable.luna_campaign_version_unavailable)
          descriptionError.text = getString(R.string.WifiProvisioning_Error_FriendlyText)
        }
      }
      is HandleErrorViewModel.ViewState.QuitRequested -> {
        // QuitRequested and RetrySetup change no views; they only pass the device and action to
        // the host.
        listener?.onErrorAction(viewState.connectedDevice, action = QUIT)
      }
      is HandleErrorViewModel.ViewState.RetrySetup -> {
        listener?.onErrorAction(viewState.connectedDevice, action = RETRY)
      }
    }
  }

  /**
   * Failed or pending lookups leave the images as laid out; Glide.with(view) ties each load to the
   * lifecycle of the view's host.
   */
  private fun bindDeviceImages(resource: OperationResult<DeviceResourcesResponse>) = binding.apply {
    when (resource) {
      is OperationResult.Success -> {
        Glide.with(backgroundImage)
          .asBitmap()
          .load(resource.value.backgroundImage)
          .into(backgroundImage)

        Glide.with(deviceImage)
          .asBitmap()
          .load(resource.value.mainImageUrls.productImage)
          .into(deviceImage)
      }
      else -> Unit
    }
  }

  private fun onRetryButtonClick(view: View) = retryWifiProvision()

  private fun createDeviceResourceViewModelFactory(): ViewModelProvider.Factory = DeviceResourceViewModelFactory()

  /**
   * Takes the fragment explicitly because the lambda is evaluated lazily; the arguments are read
   * at that moment.
   */
  private fun createHandleErrorViewModelFactory(fragment: HandleErrorFragment): ViewModelProvider.Factory =
    HandleErrorViewModelFactory(fragment.args.installDeviceType, fragment.args.error, fragment.args.ssid)

  /** Implemented by the host activity to quit or retry provisioning after an error. */
  interface ErrorActionListener {
    // Receives the device the error concerns and whether to QUIT or RETRY provisioning.
    fun onErrorAction(connectedDevice: ConnectedDevice, action: ErrorAction)
  }
}
