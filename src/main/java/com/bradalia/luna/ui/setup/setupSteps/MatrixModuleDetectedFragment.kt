/*
 * Shows a setup step for a detected module: the module's product image and three buttons whose
 * presses go to the host activity. The module type and optional capabilities travel through the
 * arguments bundle built by newInstance and are read back in onAttach. onCreateView then inflates
 * the layout and asks the view model for the device's resources. On success, Glide loads the image
 * into productImage. onAttach must run before onCreateView so the host reference and
 * capabilitiesInput are set when the view and its lookup are built.
 */
package com.bradalia.luna.ui.setup.setupSteps

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.constants.SupportedModuleType
import com.bradalia.luna.databinding.FragmentMatrixModuleDetectedBinding
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.ConnectionLifecycle2
import org.slf4j.LoggerFactory

class MatrixModuleDetectedFragment : BaseFragment() {
    lateinit var setupStepButtonAction: ConnectionLifecycle2
    /**
     * Stays at the unknown value if the fragment has no arguments bundle.
     */
    private var supportedModuleType: SupportedModuleType = SupportedModuleType.SupportedModuleUnknown
    /**
     * When null, loadDeviceResources does nothing and the image view keeps whatever the layout
     * gives it.
     */
    private var capabilitiesInput: CapabilitiesInput? = null
    lateinit var productImage: ImageView
    private val viewModel by viewModels<DeviceResourceViewModel> {
        // The factory gets null for all three of its parameters.
        DeviceResourceViewModelFactory(null, null, null)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(MatrixModuleDetectedFragment::class.java)

        fun newInstance(
            supportedModuleType: SupportedModuleType,
            capabilitiesInput: CapabilitiesInput?
        ): MatrixModuleDetectedFragment {
            return MatrixModuleDetectedFragment().apply {
                // Only two entries are put, and their keys must match the strings read back in
                // onAttach exactly.
                arguments = Bundle(3).apply {
                    putParcelable("MatrixModuleDetectedFragment: supportedModuleId", supportedModuleType)
                    putParcelable("MatrixModuleDetectedFragment: capabilitiesInputId", capabilitiesInput)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the host activity implements ConnectionLifecycle2; the
        // button handlers below rely on it.
        this.setupStepButtonAction = context as ConnectionLifecycle2
        arguments?.apply {
            // If the bundle lacks this key, get returns null and the cast to the non-null type
            // throws, so newInstance is the expected way to create this fragment.
            this@MatrixModuleDetectedFragment.supportedModuleType = get("MatrixModuleDetectedFragment: supportedModuleId") as SupportedModuleType
            // The nullable cast lets a missing or null capabilities entry through as null.
            this@MatrixModuleDetectedFragment.capabilitiesInput = get("MatrixModuleDetectedFragment: capabilitiesInputId") as CapabilitiesInput?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val layoutBinding = FragmentMatrixModuleDetectedBinding.inflate(inflater)

        // Assigned before loadDeviceResources because the result observer writes into
        // productImage.
        productImage = layoutBinding.moduleResultImageView
        loadDeviceResources()

        // The host reads each ConnectionLifecycle2 callback as a button press: use-module sends
        // onDisconnected, skip sends onPaused, other options sends onResumed.
        layoutBinding.useModuleButton.setOnClickListener { view -> setupStepButtonAction.onDisconnected() }

        layoutBinding.moduleDetectedSkipButtonAugTeal.setOnClickListener { view ->
            setupStepButtonAction.onPaused()
        }
        layoutBinding.useOtherOptionsButton.setOnClickListener { view ->
            setupStepButtonAction.onResumed()
        }

        return layoutBinding.root
    }

    fun loadDeviceResources() {
        capabilitiesInput?.let {
            // The lookup passes the capabilities' universal device ID, serial number and host
            // hardware ID together. The activity, not this fragment, is the lifecycle owner for
            // the observer.
            viewModel.getResourceByUDIDorSerialNumberorHHID(it.universalDeviceID, it.serialNumber, it.hostHardwareID).observe(
                requireActivity()
            ) { result ->
                when (result) {
                    is OperationResult.Success -> {
                        // Loads the Wi-Fi setup image URL from the resource's module image URLs as
                        // a bitmap.
                        Glide.with(requireContext())
                            .asBitmap()
                            .load(result.value.moduleImageUrls?.wifiSetup)
                            .into(productImage)
                    }
                    is OperationResult.Failure -> {
                        // Nothing is loaded, so the placeholder drawable is shown
                        Glide.with(requireContext())
                            .asBitmap()
                            .placeholder(R.drawable.device_placeholder)
                            .into(productImage)
                        LOG.error("Error Fetching the Device Resources due to ${result.error.localizedMessage}")
                    }
                    else -> {
                        // Any other OperationResult is only logged, and the image view is left
                        // unchanged.
                        LOG.error("Invalid OperationResult for DeviceResources")
                    }
                }
            }
        }
    }
}
