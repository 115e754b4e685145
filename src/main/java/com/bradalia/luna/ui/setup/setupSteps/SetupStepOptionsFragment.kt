/*
 * Shows one device setup screen, chosen by a SetupStepType, with texts, buttons and a product
 * image that depend on that type. newInstance puts the step type and CapabilitiesInput into the
 * arguments, and onCreate reads them back. onCreateView then asks the view model for the device's
 * resources using three IDs. Only a successful result fills in the screen and connects its buttons
 * to the host's ConnectionLifecycle2 callbacks, which onAttach stores. A failure or progress
 * result leaves the inflated layout as it is.
 */
package com.bradalia.luna.ui.setup.setupSteps

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentSetupStepSelectWifiBinding
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ConnectionLifecycle2
import unnamed.LogFactory

class SetupStepOptionsFragment : BaseFragment() {

    /**
     * Stays SetupStepUnknown when no arguments are set, and an unknown type ends up in the else
     * branch, which only logs.
     */
    internal var setupStepType: SetupStepType = SetupStepType.SetupStepUnknown
    /**
     * Set only in onCreate from the arguments, so creating the fragment without them makes
     * onCreateView throw UninitializedPropertyAccessException.
     */
    lateinit var capabilitiesInput: CapabilitiesInput
    private var navigationListener: ConnectionLifecycle2? = null

    /**
     * Scoped to this fragment, so it survives configuration changes, and it is built through the
     * given factory.
     */
    private val deviceResourceViewModel: DeviceResourceViewModel by viewModels { DeviceResourceViewModelFactory() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement ConnectionLifecycle2, or this cast throws
        // ClassCastException when the fragment attaches.
        navigationListener = context as ConnectionLifecycle2?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.arguments?.let {
            // When arguments exist but a key is missing, the !! throws NullPointerException.
            setupStepType = it.getParcelable(SETUP_STEP_TYPE_ID)!!
            capabilitiesInput = it.getParcelable(CAPABILITIES_INPUT_ID)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflated without a parent, and the fragment manager attaches the returned root to the
        // container.
        val binding = FragmentSetupStepSelectWifiBinding.inflate(layoutInflater)
        var productImageUrl: String? = null

        // Observed with viewLifecycleOwner so that updates stop when the view is destroyed. Each
        // new emission runs the when again and replaces the click listeners.
        deviceResourceViewModel.getResourceByUDIDorSerialNumberorHHID(
            capabilitiesInput.universalDeviceID,
            capabilitiesInput.serialNumber,
            capabilitiesInput.hostHardwareID
        ).observe(viewLifecycleOwner) {
            when (it) {
                is OperationResult.Success -> {
                    // Assumes a Success value is a DeviceResourcesResponse, and any other value
                    // throws ClassCastException.
                    productImageUrl = (it.value as DeviceResourcesResponse).mainImageUrls.productImage

                    when (setupStepType) {
                        // This branch loads no image, so productImage keeps whatever the layout
                        // sets.
                        SetupStepType.BridgeSetupStepType -> {
                            binding.contentTitleText.text = getString(R.string.setup_step_wifi_select_title_bridge)
                            binding.contentDescriptionText.text = getString(R.string.setup_step_wifi_select_description_bridge)

                            binding.secondaryAction.setOnClickListener {
                                navigationListener?.onPaused()
                            }

                            binding.primaryAction.setOnClickListener {
                                navigationListener?.onReady()
                            }
                        }
                        SetupStepType.IntegratedWifiSetupStepType -> {
                            Glide.with(binding.root)
                                .load(productImageUrl)
                                .into(binding.productImage)

                            binding.contentTitleText.text = getString(R.string.setup_step_wifi_select_title)
                            binding.contentDescriptionText.text = getString(R.string.setup_step_lock_select_description)

                            // Setting up Wi-Fi now finishes with 2002, which the lock setup flow answers
                            // with the Wi-Fi options.
                            binding.primaryAction.setOnClickListener {
                                navigationListener?.onResumed()
                            }

                            binding.secondaryAction.setOnClickListener {
                                navigationListener?.onPaused()
                            }
                        }
                        SetupStepType.SetupCompletedSetupStepType -> {
                            Glide.with(binding.root)
                                .load(productImageUrl)
                                .into(binding.productImage)

                            binding.contentTitleText.text = getString(R.string.setup_step_completed_title)
                            // INVISIBLE hides these views but keeps their space in the layout,
                            // unlike GONE.
                            binding.contentDescriptionText.visibility = View.INVISIBLE
                            binding.secondaryAction.visibility = View.INVISIBLE
                            // Only the primary button gets a listener here, because the secondary
                            // button is hidden.
                            binding.primaryAction.setOnClickListener {
                                navigationListener?.onReady()
                            }
                        }
                        else -> {
                            // Reached for SetupStepUnknown and any other type. Texts and buttons
                            // keep their layout defaults.
                            LOG.error("Unknown Setup Type ")
                        }
                    }
                }
                is OperationResult.Failure -> {
                    // Only logs, so the screen is never filled in and nothing retries.
                    LOG.error("Error Fetching DeviceResources " + it.error.localizedMessage)
                }
                is OperationResult.Progress -> {
                }
            }
        }

        return binding.root
    }

    companion object {

        /**
         * These keys must match between newInstance and onCreate, or onCreate's !! throws.
         */
        private const val SETUP_STEP_TYPE_ID = "SetupStepWifiSelectFragment:Setup_Step_Type"
        private const val CAPABILITIES_INPUT_ID = "SetupStepWifiSelectFragment:Capablities_Input"

        private val LOG = LogFactory.getLogger(SetupStepOptionsFragment::class.java)

        fun newInstance(setupStepType: SetupStepType, capabilitiesInput: CapabilitiesInput): SetupStepOptionsFragment {
            val fragment = SetupStepOptionsFragment()
            // The capacity of 2 matches the two entries put below.
            val args = Bundle(2)
            args.putParcelable(SETUP_STEP_TYPE_ID, setupStepType)
            args.putParcelable(CAPABILITIES_INPUT_ID, capabilitiesInput)
            fragment.arguments = args
            return fragment
        }
    }
}
