/*
 * Shows one screen of the remote factory reset flow: a lock image, body text and a button that
 * forwards the tap to the screen's own view model. Once the view exists, the fragment observes
 * that view model's live data. A Success carrying ShowResource sets the body text and starts a
 * device-resource lookup by serial, whose result loads the product image through Glide. A
 * ProcessState result, or any Failure, goes to the activity-scoped RemoteFactoryResetViewModel,
 * which the flow's other screens can share. Progress states are ignored everywhere.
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
import com.bradalia.luna.databinding.FragmentCurrentUserOwnerBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.CurrentUserOwnerViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.CurrentUserOwnerViewModel.ViewState
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.CurrentUserOwnerViewModelFactory
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.RemoteFactoryResetViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide

class CurrentUserOwnerFragment: BaseFragment() {

    companion object {
        /**
         * Passes null for all three constructor arguments of the factory.
         */
        private fun createDeviceResourceViewModelFactory(): ViewModelProvider.Factory =
            DeviceResourceViewModelFactory(null, null, null)

        fun bindResourceState(
            currentUserOwnerFragment: CurrentUserOwnerFragment,
            state: OperationResult<*>
        ) = when (state) {
            is OperationResult.Success -> {
                // The Success value is cast to DeviceResourcesResponse, so any other payload type
                // throws ClassCastException; the placeholder shows while the image loads.
                Glide.with(currentUserOwnerFragment)
                    .load((state.value as DeviceResourcesResponse).mainImageUrls.productImage)
                    .placeholder(R.drawable.august_wifi)
                    .into(currentUserOwnerFragment.binding.factoryResetRequestLockImage)
            }
            is OperationResult.Failure -> {
                // On failure the same drawable used as the Glide placeholder is shown, so the
                // image view ends with that picture either way.
                currentUserOwnerFragment.binding.factoryResetRequestLockImage.setImageResource(
                    R.drawable.august_wifi
                )
            }
            is OperationResult.Progress -> { }
        }

        /**
         * The click result is not returned here; it comes back later through liveData, which
         * onViewCreated observes.
         */
        fun onTakeMeToLockClicked(
            fragment: CurrentUserOwnerFragment,
            view: View) = fragment.currentUserOwnerViewModel.takeMeToLock()

        fun onCurrentUserStateChanged(fragment: CurrentUserOwnerFragment,
                                              state: OperationResult<*>) = when (state) {
            is OperationResult.Success -> {
                // The Success payload must be a ViewState, or the cast throws.
                fragment.handleViewState(state.value as ViewState)
            }
            is OperationResult.Failure -> {
                // Every failure maps to the single GeneralErrorHandler state on the shared view
                // model.
                fragment.remoteFactoryResetViewModel
                    .processState(RemoteFactoryResetStates.GeneralErrorHandler)
            }
            is OperationResult.Progress -> { }
        }

        fun createCurrentUserOwnerViewModelFactory(
            currentUserOwnerFragment: CurrentUserOwnerFragment
        ): ViewModelProvider.Factory {
            // The navArgs delegate reads the fragment's arguments when first used, which happens
            // the first time currentUserOwnerViewModel is accessed in onViewCreated.
            val currentUserOwnerFragmentArgs = currentUserOwnerFragment.navArgs
            return CurrentUserOwnerViewModelFactory(
                currentUserOwnerFragmentArgs.remoteFactoryResetViewState
            )
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentCurrentUserOwnerBinding
    /**
     * Scoped to the host activity, so every fragment there that asks for it gets the same
     * instance.
     */
    val remoteFactoryResetViewModel: RemoteFactoryResetViewModel by activityViewModels()
    val navArgs: CurrentUserOwnerFragmentArgs by navArgs()
    val currentUserOwnerViewModel: CurrentUserOwnerViewModel by viewModels(
        factoryProducer = { createCurrentUserOwnerViewModelFactory(this) }
    )
    private val deviceResourceViewModel: DeviceResourceViewModel by viewModels(
        factoryProducer = { createDeviceResourceViewModelFactory() }
    )

    fun observeResourceBySerial(serialNumber: String) {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // never touches a stale binding.
        deviceResourceViewModel.getResourceBySerial(serialNumber).observe(
            viewLifecycleOwner) { state ->
            bindResourceState(this, state)
        }
    }

    fun handleViewState(viewState: ViewState) = when (viewState) {
        is ViewState.ShowResource -> {
            // The body text is set before the image request starts.
            binding.factoryResetRequestBody.text =
                getString(R.string.factory_reset_request_body)
            observeResourceBySerial(viewState.serialNumber)
        }

        is ViewState.ProcessState -> remoteFactoryResetViewModel.processState(viewState.states)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class result is discarded, and this fragment's own binding root is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        binding = FragmentCurrentUserOwnerBinding.inflate(layoutInflater, container, false)

        binding.takeMeToLock.setOnClickListener {
            onTakeMeToLockClicked(this, it)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing from onViewCreated ensures binding is already set when handleViewState writes
        // to it.
        currentUserOwnerViewModel.liveData.observe(viewLifecycleOwner) { state ->
            onCurrentUserStateChanged(this, state)
        }
    }
}
