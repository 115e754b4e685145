/*
 * Drives a module-unenroll screen by observing an operation-result state from a fragment-scoped
 * view model and switching which buttons, text and progress views are visible. Only Success values
 * reach the renderer, and Failure and Progress leave the views unchanged. The two buttons send
 * user actions back to the same view model. Done and CommandSendFailure states are handed to the
 * activity-scoped base view model, and a child image fragment is attached once into the image
 * holder.
 */
package com.bradalia.luna.ui.settings.enrollment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentModuleEnrollAndUnenrollBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleUnenrollViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleUnenrollViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult

class ModuleUnenrollFragment : BaseFragment() {
    private val baseViewModel: EnrollmentBaseViewModel by activityViewModels()
    /**
     * Both delegates are lazy, so navArgs being declared below is fine. The navigation argument
     * must be an UnenrollModule, or the cast throws when the view model is first accessed.
     */
    val moduleViewModel: ModuleUnenrollViewModel by viewModels {
        ModuleUnenrollViewModelFactory(navArgs.moduleUnenrollFragmentArgument as ModuleConfigViewState.UnenrollModule)
    }
    val navArgs: ModuleUnenrollFragmentArgs by navArgs()

    /**
     * Assigned in onCreateView; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentModuleEnrollAndUnenrollBinding

    private fun observeViewModel() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed and binding is
        // never written for a dead view.
        moduleViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is OperationResult.Success -> {
                    renderViewState(it.value)
                }
                is OperationResult.Failure -> {/*no-op*/
                }
                is OperationResult.Progress -> {
                    // no-op
                }
            }
        }
    }

    private fun requestCommand() {
        moduleViewModel.processUserActionDone()
    }

    /**
     * Runs the unenrollment steps before asking the view model to report the finished state.
     */
    fun finishUnenroll() {
        moduleViewModel.performUnenrollmentSteps()
        moduleViewModel.showFinished()
    }

    /**
     * Idle shows the done button with the info text; Loading swaps in the continue button and okay
     * text; Finished hides all buttons and text and shows only the progress view.
     */
    fun renderViewState(viewState: ModuleUnenrollViewModel.UiState) {
        when (viewState) {
            ModuleUnenrollViewModel.UiState.Idle -> {
                binding.infoContinue.isGone = true
                binding.doneSendingCommand.isVisible = true
                binding.commandActionDesc.text = getString(R.string.module_unenroll_info_content)
                binding.commandActionDesc.isVisible = true
                binding.sendingCommandProgress.isGone = true
            }
            ModuleUnenrollViewModel.UiState.Finished -> {
                binding.infoContinue.isGone = true
                binding.doneSendingCommand.isGone = true
                binding.commandActionDesc.isGone = true
                binding.sendingCommandProgress.isVisible = true
            }
            ModuleUnenrollViewModel.UiState.Loading -> {
                binding.infoContinue.isVisible = true
                binding.doneSendingCommand.isGone = true
                binding.commandActionDesc.text = getString(R.string.generic_okay)
                binding.commandActionDesc.isVisible = true
                binding.sendingCommandProgress.isGone = true
            }
            is ModuleUnenrollViewModel.UiState.Done -> baseViewModel.handleViewState(viewState.moduleConfigViewState)
            is ModuleUnenrollViewModel.UiState.CommandSendFailure -> baseViewModel.handleViewState(viewState.moduleConfigViewState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Click listeners are wired here, right after inflation, so they exist before any state is
        // rendered.
        binding = FragmentModuleEnrollAndUnenrollBinding.inflate(layoutInflater, container, false)
        binding.doneSendingCommand.setOnClickListener { requestCommand() }
        binding.infoContinue.setOnClickListener { finishUnenroll() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        // On recreation the child fragment manager restores the image fragment itself, so this
        // check stops a second copy from being added.
        if (childFragmentManager.findFragmentById(binding.imageHolder.id) == null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(
                binding.imageHolder.id,
                ModuleImageFragment.newInstance(navArgs.moduleUnenrollFragmentArgument)
            )
            fragmentTransaction.commit()
        }
    }
}
