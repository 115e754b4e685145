/*
 * Runs the setup step that sends Wi-Fi credentials to a device and reports the outcome to the host
 * activity. The host must implement Callbacks: onAttach enforces this and onDetach clears the
 * reference. The credential view model is built lazily from the navigation arguments (device,
 * network name, password), and it forwards bridge info to the host. Once the view exists, the
 * fragment logs the start of the transfer and then observes two things: the credential result and
 * the device resource fetch. A successful send and a failed send both end in onCredentialsSent,
 * and only a failure carries an error code.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.databinding.FragmentSendWifiCredentialBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.SendWifiCredentialViewModel
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.SendWifiCredentialViewModelFactory
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.WifiProvisionViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import com.bumptech.glide.Glide
import unnamed.PairingState
import unnamed.WifiSetupLogger

class SendWifiCredentialFragment : BaseFragment() {

    /**
     * Implemented by the host activity; onAttach throws if the host does not implement it.
     */
    interface Callbacks {
        fun onBridgeInfoReceived(bridgeInfo: Any?)
        /**
         * error is null after a successful send and holds the failure code from
         * OperationResult.Failure otherwise.
         */
        fun onCredentialsSent(connectedDevice: ConnectedDevice, ssid: String, password: String, error: Int?)
    }

    /**
     * Scoped to the activity, so this fragment shares the instance with any other screen that uses
     * activityViewModels.
     */
    private val wifiProvisionViewModel: WifiProvisionViewModel by activityViewModels()
    private val deviceResourceViewModel: DeviceResourceViewModel by viewModels(
        factoryProducer = { DeviceResourceViewModelFactory() }
    )
    val navArgs: SendWifiCredentialFragmentArgs by navArgs()
    /**
     * Built on first access, which happens in observeViewModels after the view exists, so the
     * factory can use requireActivity and navArgs.
     */
    val sendWifiCredentialViewModel: SendWifiCredentialViewModel by viewModels(
        factoryProducer = {
            SendWifiCredentialViewModelFactory(
                application = requireActivity().application,
                connectedDevice = navArgs.installDeviceType,
                ssid = navArgs.networkName,
                password = navArgs.networkPassword,
                onBridgeInfoAvailable = { callbacks?.onBridgeInfoReceived(it.value) }
            )
        }
    )
    var callbacks: Callbacks? = null
    private lateinit var binding: FragmentSendWifiCredentialBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? with a throw turns a host without Callbacks into an IllegalStateException at attach
        // time, instead of a silently null listener.
        callbacks = context as? Callbacks
            ?: run { throw IllegalStateException("Context $context does not implement interface ${Callbacks::class.qualifiedName}") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // binding is lateinit, so reading it before this line throws.
        binding = FragmentSendWifiCredentialBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that later view-model results do not reach a detached activity; every use
        // goes through ?.
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The log call runs before observeViewModels, which is where the credential view model is
        // first accessed.
        wifiProvisionViewModel.sendKibanaLog(WifiSetupLogger.SetupStep.BeginCredentialTransfer, navArgs.installDeviceType.type)
        observeViewModels()
    }

    private fun observeViewModels() {
        // Tied to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        sendWifiCredentialViewModel.credentialResult.observe(viewLifecycleOwner) { operationResult ->
            when (operationResult) {
                is OperationResult.Progress -> Unit
                is OperationResult.Success -> handleSendCredentialViewState(operationResult.value)
                is OperationResult.Failure -> {
                    // On failure the device comes from the nav args, while on success it comes
                    // from the pairing state.
                    callbacks?.onCredentialsSent(
                        connectedDevice = navArgs.installDeviceType,
                        ssid = navArgs.networkName,
                        password = navArgs.networkPassword.orEmpty(),
                        error = operationResult.errorCode
                    )
                }
            }
        }

        // On Progress and Failure the placeholder image stays visible; only Success swaps in the
        // background image and the product image.
        deviceResourceViewModel.getResourceBySerial(navArgs.installDeviceType.serialNumber).observe(viewLifecycleOwner) { fetchStatus ->
            with(binding) {
                when (fetchStatus) {
                    is OperationResult.Progress -> Unit
                    is OperationResult.Failure -> Unit
                    is OperationResult.Success -> {
                        placeholderImage.isVisible = false
                        backgroundImage.isVisible = true
                        deviceImage.isVisible = true
                        Glide.with(backgroundImage).asBitmap()
                            .load(fetchStatus.value.backgroundImage)
                            .into(backgroundImage)
                        Glide.with(deviceImage).asBitmap()
                            .load(fetchStatus.value.mainImageUrls.productImage)
                            .into(deviceImage)
                    }
                }
            }
        }
    }

    /**
     * Only CredentialSentSuccessfully triggers a callback; every other pairing state is ignored.
     */
    fun handleSendCredentialViewState(sendCredentialViewState: PairingState) {
        when (sendCredentialViewState) {
            is PairingState.CredentialSentSuccessfully -> {
                callbacks?.onCredentialsSent(
                    connectedDevice = sendCredentialViewState.connectedDevice,
                    ssid = navArgs.networkName,
                    password = navArgs.networkPassword.orEmpty(),
                    error = null
                )
            }
            else -> Unit
        }
    }
}
