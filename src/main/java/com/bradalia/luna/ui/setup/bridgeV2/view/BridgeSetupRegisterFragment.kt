/*
 * Shows the bridge registration step of a setup flow and reports its outcome to the host activity.
 * It observes two sources: a register view model scoped to this fragment and built from the
 * navigation args, and an image resource from the view model shared with the activity. Each
 * registration outcome becomes a BridgeSetupStep passed to the host through StepListener. A
 * failure or a conflict state carries an error type, while success carries the bridge type updated
 * with the new bridge id. The host must implement StepListener, which onAttach checks, and
 * onDetach clears it, so results that arrive after detach are dropped.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBridgeSetupRegisterBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeErrorType
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupRegisterViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupRegisterViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.LoggerProvider

class BridgeSetupRegisterFragment : BaseFragment() {
    /**
     * Nullable so that onStepChanged calls made after onDetach do nothing, through the safe calls
     * below.
     */
    private var listener: StepListener? = null
    private lateinit var binding: FragmentBridgeSetupRegisterBinding
    private lateinit var viewModel: BridgeSetupRegisterViewModel

    /**
     * Only setupBridgeType is read from these args, both to build the view model factory and to
     * fill every reported step.
     */
    val args: BridgeSetupScanDevicesFragmentArgs by navArgs()
    /**
     * Scoped to the host activity, so the image resource observed here is the one shared across
     * the activity, not a per-fragment copy.
     */
    private val activityViewModel: BridgeSetupActivityViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalStateException at attach if the host does not implement StepListener, so a
        // step can always be reported until detach.
        listener = (context as? StepListener) ?: error(
            "Context $context does not " +
                    "implement interface ${StepListener::class.qualifiedName}"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = FragmentBridgeSetupRegisterBinding.inflate(inflater, container, false).root
        // The binding is recreated from the inflated root, so it refers to the same views as the
        // returned root.
        binding = FragmentBridgeSetupRegisterBinding.bind(root)
        return root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built with the setup type from the args and scoped to this fragment, so each fragment
        // instance runs its own register flow.
        val factory = BridgeSetupRegisterViewModelFactory(args.setupBridgeType)
        viewModel = ViewModelProvider(this, factory)[BridgeSetupRegisterViewModel::class.java]

        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and never
        // reach the binding after that.
        viewModel.getUiState().observe(viewLifecycleOwner) {
            handleRegisterResult(it)
        }

        activityViewModel.observeImageResource().observe(viewLifecycleOwner) {
            handleInstallInstructionResult(it)
        }
    }

    private fun loadImages(backgroundImage: String, productImage: String) {
        // Glide ties each request to its target ImageView, loading the given string sources as
        // drawables.
        Glide.with(binding.bridgeSetupRegisterBackgroundImage).asDrawable().load(backgroundImage)
            .into(binding.bridgeSetupRegisterBackgroundImage)
        Glide.with(binding.bridgeSetupRegisterProductImage).asDrawable().load(productImage)
            .into(binding.bridgeSetupRegisterProductImage)
    }

    private fun applyDeviceResource(deviceResource: BridgeSetupActivityViewModel.ImageResource) {
        when (deviceResource) {
            is BridgeSetupActivityViewModel.ImageResource.RemoteResource -> loadImages(
                deviceResource.backgroundImage,
                deviceResource.productImage
            )
            is BridgeSetupActivityViewModel.ImageResource.LocalResource -> {
                // LocalResource carries no image data used here and shows two bundled drawables
                // instead.
                binding.run {
                    bridgeSetupRegisterBackgroundImage.setImageResource(R.drawable.bg_tmp)
                    bridgeSetupRegisterProductImage.setImageResource(R.drawable.bridge_2)
                }
            }
            else -> {}
        }
    }

    /**
     * Progress is only logged; a Success value is cast to RegisterState and passed to
     * handleViewState.
     */
    private fun handleRegisterResult(uiState: OperationResult<Any>) {
        when (uiState) {
            is OperationResult.Progress -> LOG.debug("register bridge is processing")
            is OperationResult.Success<Any> -> handleViewState(uiState.value as BridgeSetupRegisterViewModel.RegisterState)
            is OperationResult.Failure -> {
                LOG.error("register bridge device error ${uiState.error.message}")
                // Any failure is reported with REGISTER_ERROR and the unchanged bridge type from
                // the args.
                listener?.onStepChanged(
                    BridgeSetupStep.BridgeSetupRegister(
                        bridgeSetupType = args.setupBridgeType,
                        errorType = BridgeErrorType.REGISTER_ERROR
                    )
                )
            }
        }
    }

    /**
     * Progress is ignored and Failure is only logged, so the image views keep whatever the layout
     * already shows.
     */
    private fun handleInstallInstructionResult(uiState: OperationResult<Any>) {
        when (uiState) {
            is OperationResult.Progress -> {
            }
            is OperationResult.Success<Any> -> applyDeviceResource(uiState.value as BridgeSetupActivityViewModel.ImageResource)
            is OperationResult.Failure -> LOG.error(
                "bridge set up get install instruction resource fail: ${
                    uiState.error.message
                }"
            )
        }
    }

    fun handleViewState(viewState: BridgeSetupRegisterViewModel.RegisterState) {
        // Only RegisterBridgeSuccess passes the new bridge id on through updateBridgeId with a null error.
        // ConflictState (409) and LockOwnerState (461) keep the args bridge type and report their
        // error type.
        when (viewState) {
            is BridgeSetupRegisterViewModel.RegisterState.RegisterBridgeSuccess -> listener?.onStepChanged(
                BridgeSetupStep.BridgeSetupRegister(
                    bridgeSetupType = args.setupBridgeType.updateBridgeId(viewState.bridgeId),
                    errorType = null
                )
            )
            is BridgeSetupRegisterViewModel.RegisterState.ConflictState -> {
                listener?.onStepChanged(
                    BridgeSetupStep.BridgeSetupRegister(
                        bridgeSetupType = args.setupBridgeType,
                        errorType = BridgeErrorType.ALREADY_REGISTER
                    )
                )
            }
            is BridgeSetupRegisterViewModel.RegisterState.LockOwnerState -> listener?.onStepChanged(
                BridgeSetupStep.BridgeSetupRegister(
                    bridgeSetupType = args.setupBridgeType,
                    errorType = BridgeErrorType.MAX_CORONADO
                )
            )
        }
    }

    /**
     * Implemented by the host activity, which receives each step this fragment reports.
     */
    interface StepListener {
        fun onStepChanged(currentStep: BridgeSetupStep)
    }

    companion object {
        /**
         * Tagged with the class's simple name and shared by all instances.
         */
        private val LOG = LoggerProvider.getLogger(BridgeSetupRegisterFragment::class.java.simpleName)
    }
}
