/*
 * Shows a help screen within the bridge setup flow. It observes an image resource from the view
 * model shared with the activity, and when a remote resource arrives it sets a background image
 * and the help text. The host activity must implement Listener. Tapping continue asks the activity
 * to advance to provisioning, using the bridge type from the navigation arguments.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.databinding.FragmentBridgeSetupGetHelpBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.LogFactory

class BridgeSetupGetHelpFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this fragment reads the same view model instance and loaded state
     * as the activity and other setup fragments.
     */
    private val viewModel by activityViewModels<BridgeSetupActivityViewModel>()
    private val navArgs by navArgs<BridgeSetupIntroFragmentArgs>()
    private lateinit var mViewBinding: FragmentBridgeSetupGetHelpBinding

    private var listener: Listener? = null

    interface Listener {
        fun onNextStep(currentStep: BridgeSetupStep)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks Listener makes attach throw IllegalStateException, so the problem
        // shows up at once rather than on the first click.
        listener = context as? Listener ?: error("Context $context does not implement interface ${Listener::class.qualifiedName}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = FragmentBridgeSetupGetHelpBinding.inflate(inflater, container, false).root
        mViewBinding = FragmentBridgeSetupGetHelpBinding.bind(root)
        mViewBinding.bridgeGetHelpContinue.setOnClickListener(this::onContinueClicked)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and
         // handleUiState does not reach a stale binding.
         viewModel.observeImageResource().observe(viewLifecycleOwner, ::handleUiState)
    }

    private fun onContinueClicked(view: View) {
        // The bridge type is read from the fragment arguments at click time and wrapped in the
        // provisioning step.
        listener?.onNextStep(
            BridgeSetupStep.BridgeSetupProvision(navArgs.setupBridgeType)
        )
    }

    private fun handleUiState(result: OperationResult<BridgeSetupActivityViewModel.ImageResource>) {
        // Progress changes nothing on screen, and a Failure is only logged, so the layout keeps
        // its defaults.
        when(result) {
            is OperationResult.Progress -> {
            }
            is OperationResult.Success -> {
                showDeviceResource(result.value)
            }
            is OperationResult.Failure -> {
                LOG.error("bridge set up get install instruction resource fail: ${result.error.message}")
            }
        }
    }
    private fun showDeviceResource(deviceResource: BridgeSetupActivityViewModel.ImageResource) {
        // Only a RemoteResource updates the view; any other kind is just logged at debug level.
        if (deviceResource is BridgeSetupActivityViewModel.ImageResource.RemoteResource) {
            // Fixed drawable resource id for the background image
            mViewBinding.bridgeSetupGetHelpBackgroundImage.setImageResource(2131230934)
            mViewBinding.bridgeSetUpGetHelpContent.setText(deviceResource.getHelpContent)
        } else {
            LOG.debug("Only the coronado no device error has added the 'GET HELP' button.")
        }
    }

    companion object {
        private val LOG = LogFactory.create(BridgeSetupGetHelpFragment::class.java.simpleName)
    }
}
