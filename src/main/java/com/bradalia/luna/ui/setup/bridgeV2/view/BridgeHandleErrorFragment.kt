/*
 * Shows a message for the BridgeErrorType passed in the navigation arguments and turns button taps
 * into BridgeSetupStep values for the host, which must implement ErrorStepListener. onCreateView
 * wires default handlers that report an ErrorState. onViewCreated then sets the message text, and
 * for NO_DEVICES_CORONADO it relabels the exit button and swaps its handler to request a provision
 * step. A listener is held only between attach and detach.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBridgeHandleErrorBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeErrorType
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import unnamed.ErrorRecoveryAction
import unnamed.LoggerProvider

/**
 * fragment when something bad happens during select coronado or locks.
 */
@StabilityInferred(parameters = 0)
class BridgeHandleErrorFragment : BaseFragment() {
    companion object {
        val LOG = LoggerProvider.getLogger(BridgeHandleErrorFragment::class.java.simpleName)
    }

    /**
     * This property and the next read the same argument set, so setupBridgeType has the same value
     * through either one.
     */
    private val errorArgs: BridgeHandleErrorFragmentArgs by navArgs()
    private val provisionArgs: BridgeHandleErrorFragmentArgs by navArgs()
    private lateinit var binding: FragmentBridgeHandleErrorBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails on attach if the host cannot receive steps, instead of at the first tap.
        listener = (context as? ErrorStepListener) ?: throw IllegalStateException(
            "Context $context does not implement interface ${ErrorStepListener::class.simpleName}"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentBridgeHandleErrorBinding.inflate(layoutInflater, container, false)

        // Default exit handler. It reports UNKNOWN with QUIT whatever error is shown, and
        // showErrorDescription may replace it.
        binding.exitBridgeSetup.setOnClickListener {
            listener?.onErrorStep(BridgeSetupStep.ErrorState(errorArgs.setupBridgeType, BridgeErrorType.UNKNOWN, ErrorRecoveryAction.QUIT))
        }

        // Wired for every error, but made visible only in the NO_DEVICES_CORONADO branch.
        binding.noDeviceCoronadoGetHelp.setOnClickListener {
            listener?.onErrorStep(BridgeSetupStep.ErrorState(errorArgs.setupBridgeType, BridgeErrorType.UNKNOWN, ErrorRecoveryAction.NO_DEVICE_CORONADO_GET_HELP))
        }

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that taps arriving after detach find no listener and do nothing.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the binding exists and any handler set here overrides the
        // default set there.
        showErrorDescription()
    }

    private var listener: ErrorStepListener? = null

    private fun showErrorDescription() {
        when (errorArgs.error) {
            BridgeErrorType.NO_DEVICES -> {
                binding.descriptionErrorTitle.text = getString(R.string.bridge_select_coronado_error_no_device)
            }
            BridgeErrorType.NO_DEVICES_CORONADO -> {
                binding.descriptionErrorTitle.text = getString(R.string.bridge_select_coronado_error_no_device)
                binding.exitBridgeSetup.text = getString(R.string.provision)
                binding.noDeviceCoronadoGetHelp.visibility = View.VISIBLE
                // Replaces the QUIT handler, so a tap asks for a provision step instead of an
                // error state.
                binding.exitBridgeSetup.setOnClickListener {
                    listener?.onErrorStep(BridgeSetupStep.BridgeSetupProvision(provisionArgs.setupBridgeType))
                }
            }
            BridgeErrorType.MULTIPLE_DEVICES -> {
                binding.descriptionErrorTitle.text = getString(R.string.bridge_select_coronado_error_too_many_devices)
            }
            BridgeErrorType.ALREADY_REGISTER -> {
                binding.descriptionErrorTitle.text = getString(R.string.bridge_select_coronado_error_already_register)
            }
            BridgeErrorType.MAX_CORONADO -> {
                binding.descriptionErrorTitle.text = getString(R.string.bridge_setup_connect_maximum_2)
            }
            BridgeErrorType.REGISTER_ERROR -> {
                binding.descriptionErrorTitle.text = getString(R.string.bridge_select_coronado_error_registration_other)
            }
            BridgeErrorType.NO_LOCKS -> {
                binding.descriptionErrorTitle.text = getString(R.string.bridge_select_coronado_error_no_locks)
            }
            else -> {
                LOG.debug("get error type ${errorArgs.error}")
            }
        }
    }

    /**
     * Implemented by the host context, which receives every step this fragment produces.
     */
    interface ErrorStepListener {
        fun onErrorStep(currentStep: BridgeSetupStep)
    }
}
