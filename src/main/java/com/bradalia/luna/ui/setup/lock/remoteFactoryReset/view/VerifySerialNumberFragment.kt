/*
 * Lets the user enter a serial number in the remote factory reset flow and gates the continue
 * button on whether the entry is valid. Typed text goes through ValidityLengthFilter, which
 * reports to SerialNumberWatcher, which passes a true or false flag to
 * VerifySerialNumberViewModel. The fragment observes that view model's state and renders each
 * event: it fills in the text, toggles the button, or hands the submitted state to the
 * activity-scoped RemoteFactoryResetViewModel. Failures go to the general error handler.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.databinding.FragmentVerifySerialNumberBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.RemoteFactoryResetViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.VerifySerialNumberViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.VerifySerialNumberViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.CompositeHandle
import unnamed.ValidityLengthFilter

class VerifySerialNumberFragment : BaseFragment() {

    lateinit var binding: FragmentVerifySerialNumberBinding

    /**
     * Read lazily by the view model factory below, so serialNumberViewModel must not be touched
     * before the fragment has its arguments.
     */
    val navArgs: VerifySerialNumberFragmentArgs by navArgs()

    /**
     * Activity scope means every fragment of this activity shares one instance.
     */
    private val remoteFactoryResetViewModel: RemoteFactoryResetViewModel by activityViewModels()
    /**
     * Declared before lengthTextWatcher because property initializers run in order, and the filter
     * needs this listener when it is built.
     */
    private val sequenceListener = SerialNumberWatcher()
    private val lengthTextWatcher = ValidityLengthFilter(sequenceListener, 10)
    val serialNumberViewModel: VerifySerialNumberViewModel by viewModels {
        VerifySerialNumberViewModelFactory(navArgs.remoteFactoryResetViewState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentVerifySerialNumberBinding.inflate(inflater, container, false)
        // Each new view gets its own EditText, so the filter is attached again every time the view
        // is created.
        binding.serialNumberEditText.addTextChangedListener(lengthTextWatcher)
        binding.continueAndVerify.setOnClickListener {
            serialNumberViewModel.submitSerialNumber(binding.serialNumberEditText.text.toString())
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner stops the observer when the view is destroyed, so renderState never
        // touches an old binding.
        serialNumberViewModel.getState().observe(viewLifecycleOwner) { handleViewModelResult(it) }
    }

    fun updateContinueButton(serialLengthState: VerifySerialNumberViewModel.ValidationResult) {
        when (serialLengthState) {
            VerifySerialNumberViewModel.ValidationResult.INVALID -> {
                // Both flags are set so the button looks disabled and also ignores taps.
                binding.continueAndVerify.isClickable = false
                binding.continueAndVerify.isEnabled = false
            }
            VerifySerialNumberViewModel.ValidationResult.VALID -> {
                binding.continueAndVerify.isClickable = true
                binding.continueAndVerify.isEnabled = true
            }
        }
    }

    fun renderState(currentState: VerifySerialNumberViewModel.Event2) {
        when (currentState) {
            is VerifySerialNumberViewModel.Event2.SerialNumberEntered -> {
                binding.verifyDescription.text = getString(2132020704)
                // A null serial number leaves the field as it is. setText fires the text watcher,
                // so validation runs again.
                currentState.serialNumber?.let { binding.serialNumberEditText.setText(it) }
            }
            is VerifySerialNumberViewModel.Event2.Validated -> updateContinueButton(currentState.validationResult)
            is VerifySerialNumberViewModel.Event2.Submit -> remoteFactoryResetViewModel.processState(currentState.state)
        }
    }

    /**
     * A Success value that is not an Event2 makes the cast throw. Progress does nothing.
     */
    private fun handleViewModelResult(result: OperationResult<*>) {
        when (result) {
            is OperationResult.Success -> renderState(result.value as VerifySerialNumberViewModel.Event2)
            is OperationResult.Failure -> remoteFactoryResetViewModel.processState(RemoteFactoryResetStates.GeneralErrorHandler)
            is OperationResult.Progress -> { }
        }
    }

    private inner class SerialNumberWatcher : CompositeHandle {
        /**
         * Forwards only the result. The text itself is not passed on.
         */
        override fun onValid(charSequence: CharSequence) = serialNumberViewModel.onSerialNumberValidated(true)
        override fun onInvalid(charSequence: CharSequence) = serialNumberViewModel.onSerialNumberValidated(false)
    }

}
