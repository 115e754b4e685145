/*
 * Shows the screen for a serial number mismatch during remote factory reset and passes the user's
 * choice back to the shared flow. The screen's own view model is built from the view state in the
 * navigation arguments. Button taps call into that view model, and the fragment observes its
 * state. It fills the body text on the initial state, and otherwise forwards the flow state
 * carried by a re-enter or restart action to the activity-scoped view model, which also gets a
 * general error state on failure.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentSerialNumberNotMatchedBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.RemoteFactoryResetViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.SerialNumberNotMatchedViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.SerialNumberNotMatchedViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult

class SerialNumberNotMatchedFragment : BaseFragment() {

    private val navArgs: SerialNumberNotMatchedFragmentArgs by navArgs()

    /**
     * Scoped to the activity, so the flow state it processes is shared with the other screens of
     * the same activity.
     */
    private val remoteFactoryResetViewModel: RemoteFactoryResetViewModel by activityViewModels()
    /**
     * Created lazily through the factory, which reads navArgs, so the first access needs the
     * fragment's arguments to be set.
     */
    private val serialNumberViewModel: SerialNumberNotMatchedViewModel by viewModels { createViewModelFactory() }

    /**
     * Assigned in onCreateView, and reading it before then throws.
     */
    lateinit var binding: FragmentSerialNumberNotMatchedBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSerialNumberNotMatchedBinding.inflate(inflater,container,false)
        binding.reEnterSn.setOnClickListener(this::onReEnterSnClick)
        binding.reStartDeviceSetup.setOnClickListener(this::onRestartSetupClick)
        return binding.root
    }

    private fun onReEnterSnClick(view: View) {
        serialNumberViewModel.reenterSerialNumber()
    }

    private fun onRestartSetupClick(view: View) {
        serialNumberViewModel.restartSetup()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, so updates stop once the view is destroyed and
        // renderViewStates does not touch an old binding.
        serialNumberViewModel.getState().observe(viewLifecycleOwner) { onUiStateChanged(it) }
    }

    private fun onUiStateChanged(operationResult: OperationResult<SerialNumberNotMatchedViewModel.Action>) {
        when (operationResult) {
            is OperationResult.Success -> {
                renderViewStates(operationResult.value)
            }
            is OperationResult.Failure -> {
                // Any failure becomes the single generic error state of the shared flow, and the
                // error itself is not inspected.
                remoteFactoryResetViewModel.processState(RemoteFactoryResetStates.GeneralErrorHandler)
            }
            is OperationResult.Progress -> {
                // Not applicable for not match sn.
            }
        }
    }

    private fun createViewModelFactory(): SerialNumberNotMatchedViewModelFactory {
        val remoteFactoryResetViewState = navArgs.remoteFactoryResetViewState
        return SerialNumberNotMatchedViewModelFactory(remoteFactoryResetViewState)
    }

    private fun renderViewStates(viewStates: SerialNumberNotMatchedViewModel.Action) {
        when (viewStates) {
            SerialNumberNotMatchedViewModel.Action.Initial -> {
                // The initial state only sets the body text and does not call the shared view
                // model.
                binding.factoryResetRequestBody.setText(getString(R.string.factory_reset_authentication_request_body))

            }
            is SerialNumberNotMatchedViewModel.Action.ReenterSerialNumber -> {
                // The action already holds the next flow state, which is passed on unchanged.
                remoteFactoryResetViewModel.processState(viewStates.states)
            }
            is SerialNumberNotMatchedViewModel.Action.RestartSetup -> {
                remoteFactoryResetViewModel.processState(viewStates.states)
            }
        }
    }
}
