/*
 * Runs the first registration check for a lock module and routes to the next screen based on the
 * result. onCreateView copies the nav arguments into fields and gets a view model scoped to the
 * hosting activity. onViewCreated then starts registration and observes the result. A success goes
 * to the result screen, and an instruction outcome goes to the instructions screen with the lock
 * id and clear flag. A failure is logged and goes to the result screen marked as failed.
 */
package com.bradalia.luna.ui.setup.lock.unity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.bradalia.luna.databinding.FragmentUnityModuleRegCheckRegistrationBinding
import com.bradalia.luna.utils.Result
import unnamed.RegistrationResult
import unnamed.LoggerProvider

@StabilityInferred(parameters = 0)
class UnityModuleRegCheckRegistrationFragment : Fragment() {

    companion object FragmentCompanion {
        private val log = LoggerProvider.getLogger(UnityModuleRegCheckRegistrationFragment::class.java)
    }

    /**
     * Assigned in onCreateView, so onViewCreated depends on that call order.
     */
    lateinit var viewModel: UnityModuleRegistrationViewModel
    private var lockId: String? = null
    private var clearExistingEntryCodes: Boolean = false

    /**
     * Passes the lock id along with the failure flag; the success navigation below sets only the
     * flag.
     */
    fun navigateToFailureResult(view: View) = Navigation.findNavController(view).navigate(
        UnityModuleRegCheckRegistrationFragmentDirections.actionCheckRegToResult()
            .setLockId(lockId)
            .setIsSuccessResult(false)
    )

    fun navigateToInstructions(view: View) = Navigation.findNavController(view).navigate(
        UnityModuleRegCheckRegistrationFragmentDirections.actionCheckRegToInstructions()
            .setLockId(lockId)
            .setClearExistingEntryCodes(clearExistingEntryCodes)
    )

    fun navigateToSuccessResult(view: View) = Navigation.findNavController(view).navigate(
        UnityModuleRegCheckRegistrationFragmentDirections.actionCheckRegToResult()
            .setIsSuccessResult(true)
    )

    fun onModuleRegistrationResult(
        view: View,
        result: Result<RegistrationResult>
    ) = when (result) {
        is Result.Success -> when (result.value) {
            RegistrationResult.RegistrationSuccess -> navigateToSuccessResult(view)
            RegistrationResult.ShowRegistrationInstruction -> navigateToInstructions(view)
        }
        is Result.Failure -> {
            log.e("Error Performing Module Registration due to ${result.error}")
            navigateToFailureResult(view)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding = FragmentUnityModuleRegCheckRegistrationBinding.inflate(inflater)

        UnityModuleRegCheckRegistrationFragmentArgs.fromBundle(requireArguments()).apply {
            // The qualified this is needed because inside apply the args' own lockId and
            // clearExistingEntryCodes shadow these fields.
            this@UnityModuleRegCheckRegistrationFragment.lockId = this.lockId
            this@UnityModuleRegCheckRegistrationFragment.clearExistingEntryCodes = this.clearExistingEntryCodes

            // lockId!! throws if the args carry no id. Because the scope is the activity, the
            // factory runs only when no view model exists there yet, so arguments from a later
            // instance do not replace the first ones.
            viewModel = ViewModelProvider(
                requireActivity(),
                UnityModuleRegistrationViewModelFactory(
                    lockId!!,
                    clearExistingEntryCodes
                )
            ).get(UnityModuleRegistrationViewModel::class.java)

            // Reapplied on every view creation, even when an existing view model is reused.
            viewModel.setRetryFailed(retryShouldShowError)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to this view's lifecycle.
        viewModel.beginModuleRegistration().observe(viewLifecycleOwner) { result ->
            onModuleRegistrationResult(view, result)
        }
    }
}
