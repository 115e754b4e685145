/*
 * Shows the bridge provisioning step of bridge setup and hands control back to the host activity
 * when the user continues. Attaching requires the activity to implement ProvisionListener, and the
 * continue button calls goToStep on it with the bridge type from the navigation arguments. The
 * background image and title come from an image resource that the activity-scoped view model
 * publishes. The binding is created in onCreateView before onViewCreated starts observing, so
 * every render finds it ready.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBridgeSetupProvisioningBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel.ImageResource
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AppLoggerFactory

class BridgeSetupProvisioningFragment : BaseFragment() {
    companion object {
        @JvmStatic private val logger = AppLoggerFactory.getLogger(BridgeSetupProvisioningFragment::class.java.simpleName)
    }

    /**
     * Set in onCreateView, and each render reads it; that works only because observation begins
     * afterwards in onViewCreated.
     */
    private lateinit var mViewBinding: FragmentBridgeSetupProvisioningBinding
    val navArgs: BridgeSetupInstallInstructionFragmentArgs by navArgs()
    /**
     * Set in onAttach and cleared in onDetach, so the fragment drops its reference to the activity
     * once detached.
     */
    private var listener: ProvisionListener? = null

    interface ProvisionListener {
        fun goToStep(currentStep: BridgeSetupStep)
    }

    /**
     * Scoped to the host activity, so this fragment sees the same image resource state as the
     * activity's other screens.
     */
    private val viewModel: BridgeSetupActivityViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host without ProvisionListener throws at attach time, so listener is non-null from
        // here until onDetach.
        if (context is ProvisionListener) {
            listener = context
        } else {
            throw IllegalStateException(
                "Context $context does not implement interface ${ProvisionListener::class.qualifiedName}"
            )
        }
    }


    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val v = FragmentBridgeSetupProvisioningBinding.inflate(inflater, container, false).root
        mViewBinding = FragmentBridgeSetupProvisioningBinding.bind(v)
        // The safe call means a click arriving after onDetach does nothing.
        mViewBinding.bridgeProvisioningContinue.setOnClickListener {
            listener?.goToStep(BridgeSetupStep.BridgeSetupProvision(navArgs.setupBridgeType))
        }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tying the observer to viewLifecycleOwner stops updates once this view is destroyed.
        viewModel.observeImageResource().observe(viewLifecycleOwner, ::handleResourceState)
    }

    private fun handleResourceState(result: OperationResult<*>) {
        // Success values are cast to ImageResource; progress is ignored and failure is only
        // logged, leaving the layout's default image and text in place.
        when (result) {
            is OperationResult.Success -> renderDeviceResource(result.value as ImageResource)
            is OperationResult.Progress -> Unit
            is OperationResult.Failure -> {
                logger.error("bridge set up get install instruction resource fail: ${result.error.message}")
            }
        }
    }

    private fun renderDeviceResource(deviceResource: ImageResource) {
        // LocalResource supplies its own image and text ids, while VenusResource uses fixed v4
        // drawable and string resources.
        when (deviceResource) {
            is ImageResource.LocalResource -> {
                mViewBinding.bridgeSetupProvisioningBackgroundImage.setImageResource(deviceResource.backgroundImage)
                mViewBinding.bridgeSetUpProvisioningTitle.setText(deviceResource.installInstructionContent)
            }
            is ImageResource.VenusResource -> {
                mViewBinding.bridgeSetupProvisioningBackgroundImage.setImageResource(R.drawable.ic_install_instruction_bridge_v4)
                mViewBinding.bridgeSetUpProvisioningTitle.setText(getString(R.string.bridge_v2_setup_provisioning_v4_content))
            }
            is ImageResource.RemoteResource -> {
                mViewBinding.bridgeSetupProvisioningBackgroundImage.setImageResource(2131230934)
                // When the remote content is null, the title keeps the text it already had.
                deviceResource.installInstructionContent?.let {
                    mViewBinding.bridgeSetUpProvisioningTitle.setText(it)
                }
            }
        }
    }
}
