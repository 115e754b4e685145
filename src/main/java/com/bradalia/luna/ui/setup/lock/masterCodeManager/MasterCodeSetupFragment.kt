/*
 * Shows the master code setup screen for one lock by loading the lock's product image and passing
 * the setup outcome to a view model shared with the host activity. When the view is created it
 * observes two sources tied to the view lifecycle. Resource results set the image, and the
 * fragment view model's state becomes success or failure calls on the activity view model. The
 * fragment and activity view models get the navigation argument lockId through their factories.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentMasterCodeSetupBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.LoggerProvider

class MasterCodeSetupFragment : BaseFragment() {

    val args: MasterCodeSetupFragmentArgs by navArgs()
    lateinit var mViewBinding: FragmentMasterCodeSetupBinding

    companion object {
        private val LOGGER = LoggerProvider.getLogger(MasterCodeSetupFragment::class.java.simpleName)

        /**
         * Companion functions have no instance, so the fragment is passed in. Success loads the
         * productImage URL into the image view with Glide, failure shows a gray lock drawable, and
         * progress only logs, so the image keeps its current content.
         */
        private fun renderResourceState(fragment: MasterCodeSetupFragment, state: OperationResult<DeviceResourcesResponse>) {
            when (state) {
                is OperationResult.Success -> {
                    fragment.mViewBinding.apply {
                        Glide.with(masterCodeSetupImage)
                            .load(state.value.mainImageUrls.productImage)
                            .into(masterCodeSetupImage)
                    }
                }
                is OperationResult.Failure -> {
                    fragment.mViewBinding.apply {
                        masterCodeSetupImage.setImageResource(R.drawable.ic_table_lock_gray)
                    }
                }
                is OperationResult.Progress -> {
                    LOGGER.C("device resource view state is progressing")
                }
            }
        }


        /**
         * The Success payload is ignored, since only the outcome matters. The shared activity view
         * model receives it, so the activity reacts to the result rather than this fragment.
         */
        private fun handleViewState(fragment: MasterCodeSetupFragment, state: OperationResult<*>) {
            when (state) {
                is OperationResult.Progress -> {
                    LOGGER.C("view state is progressing")
                }
                is OperationResult.Success -> {
                    fragment.activityViewModel.postSuccessResult()
                }
                is OperationResult.Failure -> {
                    fragment.activityViewModel.postFailResult()
                }
            }
        }

        private fun createFragmentViewModelFactory(fragment: MasterCodeSetupFragment): ViewModelProvider.Factory {
            return MasterCodeSetupFragmentViewModelFactory(fragment.args.lockId)
        }

        private fun createActivityViewModelFactory(fragment: MasterCodeSetupFragment): ViewModelProvider.Factory {
            return MasterCodeSetupActivityViewModelFactory(fragment.args.lockId)
        }

        private fun createDeviceResourceViewModelFactory(): ViewModelProvider.Factory {
            return DeviceResourceViewModelFactory()
        }
    }

    val fragmentViewModel by viewModels<MasterCodeSetupFragmentViewModel> { createFragmentViewModelFactory(this) }
    private val deviceResourceViewModel by viewModels<DeviceResourceViewModel> { createDeviceResourceViewModelFactory() }
    /**
     * activityViewModels scopes this instance to the host activity, so it is shared with the
     * activity and is created by the factory only if the activity does not already hold one.
     */
    val activityViewModel by activityViewModels<MasterCodeSetupActivityViewModel> { createActivityViewModelFactory(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // This must run before any observer fires, because renderResourceState reads mViewBinding
        // and an unassigned lateinit throws.
        mViewBinding = FragmentMasterCodeSetupBinding.inflate(inflater)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, even if the
        // fragment itself survives.
        observeViewModels()
    }

    private fun observeViewModels() {
        // When lockId is null the image lookup is skipped and the layout's default image stays,
        // but the setup state below is still observed.
        args.lockId?.let { lockId ->
            deviceResourceViewModel.getResourceByLockId(lockId).observe(viewLifecycleOwner) {
                renderResourceState(this, it)
            }
        }

        fragmentViewModel.getState().observe(viewLifecycleOwner) { state ->
            handleViewState(this, state)
        }

    }
}
