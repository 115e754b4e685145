/*
 * Drives one step of the remote factory reset flow: it shows the reset request text and a lock
 * image looked up by serial number, and passes button taps to a screen-scoped view model. That
 * view model answers through LiveData with an OperationResult wrapping an Action. A
 * SerialNumberShown action fills the text and starts the image lookup, Submit hands a state to the
 * activity-scoped flow view model, and LearnMore opens a link. Injection in onCreateView must run
 * before the link can be opened.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentSendResetRequestBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.RemoteFactoryResetViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.SendResetRequestViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.SendResetRequestViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BrandUrlBuilder

class SendResetRequestFragment : BaseFragment() {
    /**
     * Scoped to the activity, so states passed here are shared with the host and the other steps
     * of the flow.
     */
    private val remoteFactoryResetViewModel: RemoteFactoryResetViewModel by activityViewModels()
    private val sendResetRequestViewModel: SendResetRequestViewModel by viewModels {
        // The delegate builds this lazily on first use, so navigation args are read only after the
        // fragment has its arguments, even though args is declared below.
        SendResetRequestViewModelFactory(args.remoteFactoryResetViewState)
    }
    private val deviceResourceViewModel: DeviceResourceViewModel by viewModels { DeviceResourceViewModelFactory(null, null, null) }
    private val args: SendResetRequestFragmentArgs by navArgs()
    private lateinit var binding: FragmentSendResetRequestBinding

    @Inject
    lateinit var brandedUrlCreator: BrandUrlBuilder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Fills brandedUrlCreator; reading that lateinit field before this runs would throw.
        AppComponent.get().inject(this)
        binding = FragmentSendResetRequestBinding.inflate(layoutInflater, container, false)
        binding.continueButton.setOnClickListener { onContinueClicked(it) }
        binding.learnMoreButton.setOnClickListener { onLearnMoreClicked(it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so no update writes to the binding after the view is
        // destroyed.
        sendResetRequestViewModel.getState().observe(viewLifecycleOwner) { handleResetRequestState(it) }
    }

    private fun onContinueClicked(view: View) = sendResetRequestViewModel.sendResetRequest()

    private fun onLearnMoreClicked(view: View) = sendResetRequestViewModel.showLearnMore()

    private fun handleResetRequestState(state: OperationResult<SendResetRequestViewModel.Action>) {
        // Progress is ignored, so no loading indicator is shown while a request runs.
        when (state) {
            is OperationResult.Progress -> {
            }
            is OperationResult.Failure -> {
                // Every failure, whatever its cause, goes to the flow's general error handling
                // instead of being shown on this screen.
                remoteFactoryResetViewModel.processState(RemoteFactoryResetStates.GeneralErrorHandler)
            }
            is OperationResult.Success -> {
                handleViewStates(state.value)
            }
        }
    }

    private fun handleViewStates(viewStates: SendResetRequestViewModel.Action) {
        when (viewStates) {
            is SendResetRequestViewModel.Action.SerialNumberShown -> {
                binding.factoryResetRequestBody.text = getString(R.string.factory_reset_request_body)
                // The image lookup starts only once the view model reports a serial number.
                observeResourceBySerial(viewStates.serialNumber)
            }
            is SendResetRequestViewModel.Action.Submit -> {
                remoteFactoryResetViewModel.processState(viewStates.state)
            }
            is SendResetRequestViewModel.Action.LearnMore -> {
                // The injected builder turns the link from the action into an intent to view it.
                startActivity(brandedUrlCreator.createViewIntent(viewStates.learnMoreLink))
            }
        }
    }

    private fun observeResourceBySerial(serialNumber: String) = deviceResourceViewModel.getResourceBySerial(serialNumber).observe(viewLifecycleOwner) { operationResult: OperationResult<DeviceResourcesResponse>
        ->
        when (operationResult) {
            is OperationResult.Success -> {
                // Glide ties the load to this fragment's lifecycle and shows the placeholder
                // drawable until the product image arrives; the Failure branch sets that same
                // drawable directly.
                Glide.with(this)
                    .load(operationResult.value.mainImageUrls.productImage)
                    .placeholder(2131231092)
                    .into(binding.factoryResetRequestLockImage)
            }
            is OperationResult.Progress -> {
            }
            is OperationResult.Failure -> binding.factoryResetRequestLockImage.setImageResource(2131231092)
        }
    }
}
