/*
 * Shows one install-instruction screen of the bridge setup flow and reports the user's next choice
 * to the hosting activity. Once its view exists, the fragment observes image results from the
 * activity-scoped view model, and each success fills the background, labels and button handlers
 * according to the resource subtype. Button clicks pass through onNextStep or the link handler,
 * which build a BridgeSetupStep carrying the nav args' setupBridgeType and hand it to the
 * StepListener captured in onAttach. The host must implement StepListener, and mViewBinding must
 * be set in onCreateView before any result is handled.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBridgeSetupInstallInstructionBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel.ImageResource
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel.ImageResource.LocalResource
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel.ImageResource.RemoteResource
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel.ImageResource.VenusResource
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.LinkAction
import unnamed.LoggerProvider

class BridgeSetupInstallInstructionFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so it outlives this fragment's view and its latest value is
     * re-delivered when the view is recreated.
     */
    private val activityViewModel by activityViewModels<BridgeSetupActivityViewModel>()

    /**
     * The setupBridgeType from these args goes into every step this fragment emits.
     */
    private val navArgs by navArgs<BridgeSetupIntroFragmentArgs>()

    /**
     * Set in onAttach and cleared in onDetach; handlers use safe calls, so a click after detach
     * emits nothing.
     */
    private var listener: StepListener? = null

    /**
     * Reading this before onCreateView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewBinding: FragmentBridgeSetupInstallInstructionBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StepListener) {
            listener = context
        } else {
            // Fails at attach time, since every button on this screen reports through the
            // listener.
            throw IllegalStateException("Context $context does not implement " +
                "interface ${StepListener::class.simpleName}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentBridgeSetupInstallInstructionBinding.inflate(inflater, container, false)
        // The stored binding wraps the same root view that is returned, so both refer to the same
        // widgets.
        this.mViewBinding = FragmentBridgeSetupInstallInstructionBinding.bind(binding.root)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner stops delivery when the view is destroyed, so results are never
        // handled against a torn-down view.
        activityViewModel.observeImageResource().observe(viewLifecycleOwner, ::onInstructionStateChanged)
    }

    /**
     * Progress is ignored and Failure is only logged, so the screen keeps whatever it showed
     * before.
     */
    private fun onInstructionStateChanged(result: OperationResult<ImageResource>){
        when(result){
            is OperationResult.Progress ->{
                //Do nothing.
            }
            is OperationResult.Success -> showDeviceResource(result.value)
            is OperationResult.Failure -> L.f("bridge set up get install instruction resource fail: ${result.error.message}")
        }
    }

     /**
      * VenusResource uses fixed resources, LocalResource supplies its own resource ids, and
      * RemoteResource is rendered from strings by showInstructions.
      */
     private fun showDeviceResource(deviceResource: ImageResource){
        when(deviceResource){
            is VenusResource -> {
                mViewBinding.installInstructionsBackgroundImage.setImageResource(R.mipmap.bridge_background_coronado)
                mViewBinding.bridgeInstallInstructionsMessagePrimary.text = getString(R.string.off_body_label_bluetooth_on)
                mViewBinding.bridgeInstallInstructionsContinue.setOnClickListener {
                    onCoronadoResourceClick(deviceResource, it)
                }
            }
            is LocalResource -> {
                mViewBinding.installInstructionsBackgroundImage.setImageResource(deviceResource.backgroundImage)
                mViewBinding.bridgeInstallInstructionsContinue.text = getString(deviceResource.bridgeSetupInstructionsContinue)
                mViewBinding.bridgeInstallInstructionsContinue.setOnClickListener {
                    onFallbackResourceClick(deviceResource, it)
                }
            }
            is RemoteResource -> {
                showInstructions(
                    instructionUrl = deviceResource.instructionUrl,
                    backgroundImage = deviceResource.backgroundImage,
                    isCoronado = deviceResource.isCoronado
                )
            }
        }
    }

    private fun showInstructions(instructionUrl: String?, backgroundImage: String?, isCoronado: Boolean) {
        // A null, empty or whitespace-only URL leaves the button at its layout visibility; this
        // method never hides it.
        if (!instructionUrl.isNullOrBlank()) {
            mViewBinding.bridgeInstallInstructionsBtn.isVisible = true
            mViewBinding.bridgeInstallInstructionsBtn.setOnClickListener {
                onInstructionLinkClick(instructionUrl, it)
            }
        }
        // Glide loads the string source as a bitmap asynchronously, tied to the image view's
        // lifecycle.
        Glide.with(mViewBinding.installInstructionsBackgroundImage).asBitmap().load(backgroundImage).into(mViewBinding
            .installInstructionsBackgroundImage)
        mViewBinding.installInstructionsImage.setImageResource(R.drawable.bridge_setup_coronado)
        mViewBinding.bridgeInstallInstructionsContinue.text = getString(R.string.bridge_setup_continue_button_text)
        mViewBinding.bridgeInstallInstructionsContinue.setOnClickListener {
            onContinueClick(isCoronado, it)
        }
    }

    /**
     * True moves to provisioning; false emits an install-instruction step with NEXT_STEP and no
     * link.
     */
    private fun onNextStep(isCoronado: Boolean) {
        if (isCoronado) {
            listener?.onStepChosen(
                    BridgeSetupStep.BridgeSetupProvision(navArgs.setupBridgeType)
            )
        } else {
            listener?.onStepChosen(BridgeSetupStep.BridgeSetupInstallInstruction(navArgs.setupBridgeType, LinkAction.NEXT_STEP, null))
        }
    }

    private fun onInstructionLinkClick(url: String?, view: View) {
        // Same step type as the non-Coronado continue, but OPEN_LINK with the URL, so the host
        // tells them apart by the action.
        listener?.onStepChosen(BridgeSetupStep.BridgeSetupInstallInstruction(navArgs.setupBridgeType, LinkAction.OPEN_LINK, url))
    }

    private fun onCoronadoResourceClick(deviceResource: ImageResource, view: View) {
        // The cast holds because this handler is only registered in the VenusResource branch.
        onNextStep((deviceResource as VenusResource).isCoronado)
    }

    private fun onFallbackResourceClick(deviceResource: ImageResource, view: View) {
        // Registered only in the LocalResource branch, so this cast matches.
        onNextStep((deviceResource as LocalResource).isCoronado)
    }

    private fun onContinueClick(isCoronado: Boolean, view: View) {
        onNextStep(isCoronado)
    }

    /**
     * Callback to notify the activity hosting this fragment that the user selected a setup step
     */
    interface StepListener {
        fun onStepChosen(currentStep: BridgeSetupStep)
    }

    companion object {
        /**
         * One logger per class, named after its simple name and used for failed resource loads.
         */
        private val L = LoggerProvider.l(BridgeSetupInstallInstructionFragment::class.java.simpleName)
    }
}
