package com.bradalia.luna.ui.settings.enrollment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentModuleImageBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide

/**
 * Shows the image for one ModuleConfigViewState, which it reads from the fragment arguments. The
 * image URL comes from the device resources loaded for the state's lockId.
 */
class ModuleImageFragment : BaseFragment() {

    private val viewModel: DeviceResourceViewModel by viewModels {
        DeviceResourceViewModelFactory()
    }

    lateinit var mBinding: FragmentModuleImageBinding
    /**
     * Set in onViewCreated from the arguments. It stays null if the bundle has no value under
     * ARGUMENT_STATE, and observeModuleImage then shows only the placeholder.
     */
    var viewState: ModuleConfigViewState? = null

    /**
     * Uses mBinding, so it may only be called after onCreateView has inflated the binding.
     */
    fun showPlaceholder() = with(mBinding) {
        deviceImage.isGone = true
        backgroundImage.isGone = true
        placeholderImage.isVisible = true
    }

    fun observeModuleImage() {
        // The observer is bound to viewLifecycleOwner, so delivery follows the view's lifecycle
        // rather than the fragment's, and each result goes to handleResourceState.
        viewState?.let { viewState ->
           viewModel.getResourceByLockId(viewState.lockId).observe(viewLifecycleOwner) { result ->
               handleResourceState(result)
           }
        } ?: showPlaceholder()
    }

    private fun handleResourceState(operationResult: OperationResult<*>) = when (operationResult) {
        is OperationResult.Failure -> {
            // A failed load hides both device and background images; a Progress result leaves the
            // current views unchanged.
            showPlaceholder()
        }
        is OperationResult.Progress -> {}
        is OperationResult.Success<*> -> {
            showImages()
            with(mBinding) {
                val deviceResourceResponse = operationResult.value as DeviceResourcesResponse
                // moduleImageUrls may be null, in which case every branch below yields a null URL.
                val urls = deviceResourceResponse.moduleImageUrls
                // Finish and ModuleEnrollmentInstruction both map to enrollModuleSuccess, and
                // EnrollModule and UnenrollModule both map to enrollModule; any unlisted state
                // gives null.
                val imageUrl = when (viewState) {
                    is ModuleConfigViewState.EnrollModule -> {
                        urls?.enrollModule
                    }

                    is ModuleConfigViewState.ClearEntryCodes -> {
                        urls?.entryCodeClear
                    }

                    is ModuleConfigViewState.Finish -> {
                        urls?.enrollModuleSuccess
                    }

                    is ModuleConfigViewState.ModuleEnrollmentInstruction -> {
                        urls?.enrollModuleSuccess
                    }

                    is ModuleConfigViewState.ModuleEnrollmentOption -> {
                        urls?.entryCodeManagement
                    }

                    is ModuleConfigViewState.UnenrollModule -> {
                        urls?.enrollModule
                    }

                    is ModuleConfigViewState.ModuleNotFound -> {
                        urls?.installModule
                    }

                    else -> {
                        null
                    }
                }

                // Only the instruction state draws into successCheckImage and hides deviceImage,
                // overriding the deviceImage visibility that showImages just set.
                if (viewState is ModuleConfigViewState.ModuleEnrollmentInstruction) {
                    successCheckImage.isVisible = true
                    mBinding.deviceImage.isGone = true

                    // The rounded black drawable is shown in the target view until the bitmap
                    // loads.
                    Glide.with(successCheckImage)
                        .asBitmap()
                        .placeholder(R.drawable.bg_rounded_square_black)
                        .load(imageUrl)
                        .into(successCheckImage)

                } else {
                    // Hiding the check image here keeps it from lingering when a later result
                    // arrives for a non-instruction state.
                    successCheckImage.isGone = true
                    mBinding.deviceImage.isVisible = true

                    Glide.with(deviceImage)
                        .asBitmap()
                        .placeholder(R.drawable.bg_rounded_square_black)
                        .load(imageUrl)
                        .into(deviceImage)
                }
            }
        }
    }

    fun showImages() = with(mBinding) {
        deviceImage.isVisible = true
        backgroundImage.isVisible = true
        placeholderImage.isGone = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass result is ignored; the view returned is the binding root.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        mBinding = FragmentModuleImageBinding.inflate(inflater, container, false)

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments nothing is observed, and the views keep their layout defaults.
        arguments?.let {
            viewState = requireArguments().getParcelable(ARGUMENT_STATE)
            observeModuleImage()
        }
    }

    companion object {
        /**
         * Key shared by newInstance, which writes the state, and onViewCreated, which reads it.
         */
        private const val ARGUMENT_STATE = "module.image.state"

        /**
         * Creating the fragment through this factory is what puts the state into its arguments. A
         * fragment built with the bare constructor has no arguments and never loads an image.
         */
        fun newInstance(state: ModuleConfigViewState): ModuleImageFragment {
            val bundle = Bundle().apply {
                putParcelable(ARGUMENT_STATE, state)
            }

            return ModuleImageFragment().apply {
                arguments = bundle
            }
        }
    }
}
