/*
 * Shows the status of a remote factory reset request for a lock, using data passed in the
 * navigation arguments. The status view model is built from those arguments and publishes view
 * states. renderViewState turns each state into text and visibility changes, a browser intent, or
 * a state handed to the activity-scoped reset view model. A second view model loads the product
 * image for the device's serial number. onCreateView must run first, because it injects
 * brandedUrlCreator and creates binding, and later callbacks use both.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentRemoteFactoryResetStatusBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.FactoryResetStatusViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.FactoryResetStatusViewModelFactory
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.RemoteFactoryResetViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.DateTimeUtils

class FactoryResetStatusFragment : BaseFragment() {

    val args: FactoryResetStatusFragmentArgs by navArgs()

    @Inject
    lateinit var brandedUrlCreator: BrandUrlBuilder

    lateinit var binding: FragmentRemoteFactoryResetStatusBinding

    /**
     * Shared with the hosting activity, so states sent here drive the wider reset flow beyond this
     * screen.
     */
    private val remoteFactoryResetViewModel: RemoteFactoryResetViewModel by activityViewModels()

    /**
     * Scoped to this fragment; the factory reads args on first access, which happens in
     * onViewCreated after the arguments exist.
     */
    val factoryResetStatusViewModel: FactoryResetStatusViewModel by viewModels(
        factoryProducer = { createStatusViewModelFactory(this) }
    )

    private val deviceResourceViewModel: DeviceResourceViewModel by viewModels(
        factoryProducer = { createDeviceResourceViewModelFactory() }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Injection happens here, so brandedUrlCreator can only be used after this point;
        // rendering a LearnMore state relies on it.
        AppComponent.get().inject(this)

        binding = FragmentRemoteFactoryResetStatusBinding.inflate(layoutInflater, container, false)
        binding.learnMoreButton.setOnClickListener { onLearnMoreClicked() }
        binding.exit.setOnClickListener { onExitClicked() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The image request starts before the status observer is attached, and both stop with the
        // view lifecycle.
        loadResourceForSerial(args.remoteFactoryResetStatus.serialNumber)
        // onViewStateChanged passes only Success results on to renderViewState and ignores all
        // other results.
        factoryResetStatusViewModel.result.observe(viewLifecycleOwner) { result ->
            onViewStateChanged(result)
        }
    }

    private fun loadResourceForSerial(serialNumber: String) {
        deviceResourceViewModel.getResourceBySerial(serialNumber).observe(viewLifecycleOwner) { result ->
            applyResourceImage(result)
        }
    }

    /**
     * Progress leaves the current image as it is, while Failure shows the same bundled drawable
     * that Glide uses as its placeholder.
     */
    private fun applyResourceImage(result: OperationResult<*>) {
        when (result) {
            is OperationResult.Success -> {
                // Casts the Success value to DeviceResourcesResponse, and the bundled lock image
                // is shown while the remote product image loads.
                Glide.with(this)
                    .load((result.value as DeviceResourcesResponse).mainImageUrls.productImage)
                    .placeholder(R.drawable.lock_onestep)
                    .into(binding.lockImage)
            }
            is OperationResult.Progress -> {
            }
            is OperationResult.Failure ->
                binding.lockImage.setImageResource(R.drawable.lock_onestep)
        }
    }

    private fun onViewStateChanged(result: OperationResult<*>) {
        if (result is OperationResult.Success) {
            // Assumes every Success value from this view model is a ViewState.
            renderViewState(result.value as FactoryResetStatusViewModel.ViewState)
        }
    }

    fun renderViewState(currentViewState: FactoryResetStatusViewModel.ViewState) {
        when (currentViewState) {
            is FactoryResetStatusViewModel.ViewState.ResetPending -> {
                // Makes the date and bottom text visible again, since a ResetDenied state may have
                // hidden them.
                binding.dateLastRequested.visibility = View.VISIBLE
                binding.statusBodyBottomContent.visibility = View.VISIBLE
                binding.statusBodyTopContent.text = getString(R.string.status_page_body_top_content)
                // Joda's ISO parser reads the date string and then converts it to the device's
                // default zone, so a timestamp with a UTC offset appears in local time; a string
                // it cannot parse throws IllegalArgumentException.
                val dateLastRequested = DateTime.parse(currentViewState.date).withZone(DateTimeZone.getDefault())
                binding.dateLastRequested.text = getString(
                    R.string.request_date_time,
                    DateTimeUtils.formatShortDate(dateLastRequested),
                    DateTimeUtils.formatTime(requireContext(), dateLastRequested)
                )
                binding.statusBodyBottomContent.text = getString(R.string.status_page_body_bottom_content)
            }
            FactoryResetStatusViewModel.ViewState.ResetDenied -> {
                // Hides the request date, the bottom text and the exit button, leaving only the
                // failure message in the top text.
                binding.dateLastRequested.visibility = View.GONE
                binding.statusBodyBottomContent.visibility = View.GONE
                binding.exit.visibility = View.GONE
                binding.statusBodyTopContent.text = getString(R.string.failed_to_start_setup_status_data)
            }
            is FactoryResetStatusViewModel.ViewState.ResetApproved -> {
                // Hands the serial number to the shared view model as a SendResetRequest with null
                // as its second argument; this fragment changes no views here.
                remoteFactoryResetViewModel.processState(
                    RemoteFactoryResetStates.SendResetRequest(currentViewState.serialNumber, null)
                )
            }
            is FactoryResetStatusViewModel.ViewState.LearnMore -> {
                // Open the learn more link
                startActivity(brandedUrlCreator.createViewIntent(currentViewState.learnMoreLink))
            }
            // Posted by the exit button; asks the shared flow to finish and restart setup.
            FactoryResetStatusViewModel.ViewState.Dismissed -> {
                remoteFactoryResetViewModel.processState(RemoteFactoryResetStates.FinishAndRestartSetup)
            }
        }
    }

    private fun onLearnMoreClicked() {
        // Goes through the view model instead of opening the link directly; the link comes back as
        // a LearnMore state through the observer.
        factoryResetStatusViewModel.postLearnMore()
    }

    private fun onExitClicked() {
        factoryResetStatusViewModel.postDismiss()
    }

    private fun createStatusViewModelFactory(fragment: FactoryResetStatusFragment): ViewModelProvider.Factory {
        return FactoryResetStatusViewModelFactory(fragment.args.remoteFactoryResetStatus)
    }

    private fun createDeviceResourceViewModelFactory(): ViewModelProvider.Factory {
        // Passes null for all three constructor arguments.
        return DeviceResourceViewModelFactory(null, null, null)
    }

    companion object {
        /**
         * Builds the same argument bundle that navigation would supply, so args resolves the same
         * way when the fragment is created directly.
         */
        fun newInstance(data: FactoryResetStatusResponse): FactoryResetStatusFragment =
            FactoryResetStatusFragmentArgs
                .Builder(data)
                .build()
                .toBundle()
                .let {
                    FactoryResetStatusFragment().apply {
                        arguments = it
                    }
                }
    }
}
