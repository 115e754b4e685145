/*
 * Shows the module enrollment step in which a command is sent to a module. The navigation argument
 * is used to build a fragment-scoped ModuleEnrollViewModel, and each successful event from it is
 * rendered. A progress indicator shows while the state is Idle; after CommandSent, the done button
 * and instruction text appear instead. Failure and Done events go to the activity-scoped
 * EnrollmentBaseViewModel. onCreateView must inflate the binding before onViewCreated starts
 * observing.
 */
package com.bradalia.luna.ui.settings.enrollment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentModuleEnrollAndUnenrollBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.LoggerProvider

class ModuleEnrollFragment : BaseFragment() {
    companion object {
        private val logger = LoggerProvider.l(ModuleEnrollFragment::class.java.simpleName)
    }

    private lateinit var binding: FragmentModuleEnrollAndUnenrollBinding

    val args: ModuleEnrollFragmentArgs by navArgs()

    /**
     * Scoped to the activity, so this instance is shared with the other fragments of the same
     * activity, which lets it steer the wider enrollment flow.
     */
    private val baseViewModel: EnrollmentBaseViewModel by activityViewModels()
    val viewModel: ModuleEnrollViewModel by viewModels {
        // The navigation argument must be an EnrollModule, because the cast fails on any other
        // ModuleConfigViewState subtype when viewModel is first accessed.
        ModuleEnrollViewModelFactory(args.moduleEnrollFragmentArgument as ModuleConfigViewState.EnrollModule)
    }

    /**
     * The observer is tied to the view lifecycle, so it stops when the view is destroyed; results
     * other than Success are ignored.
     */
    private fun observeViewState() = viewModel.viewStateLiveData.observe(viewLifecycleOwner) { event ->
        if (event is OperationResult.Success) {
            renderState(event.value)
        }
    }

    fun finishEnrollment() {
        logger.b("Module Enrollment Step: Finish Enrollment, User pressed done.")
        // The view model decides the next state; the screen changes only when that state comes
        // back through the observer.
        viewModel.processUserActionDone()
    }

    fun renderState(viewState: ModuleEnrollViewModel.EnrollEvent) {
        when (viewState) {
            ModuleEnrollViewModel.EnrollEvent.Idle -> {
                binding.doneSendingCommand.visibility = View.GONE
                binding.commandActionDesc.visibility = View.GONE
                binding.sendingCommandProgress.visibility = View.VISIBLE
            }
            ModuleEnrollViewModel.EnrollEvent.CommandSent -> {
                binding.doneSendingCommand.visibility = View.VISIBLE
                binding.commandActionDesc.visibility = View.VISIBLE
                binding.commandActionDesc.text = getString(R.string.android_module_add_action_tap_button)
                binding.sendingCommandProgress.visibility = View.GONE
            }
            is ModuleEnrollViewModel.EnrollEvent.CommandSendFailure -> baseViewModel.handleViewState(viewState.moduleConfigViewState)
            is ModuleEnrollViewModel.EnrollEvent.Done -> baseViewModel.handleViewState(viewState.moduleConfigViewState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentModuleEnrollAndUnenrollBinding.inflate(layoutInflater, container, false)
        binding.doneSendingCommand.setOnClickListener { finishEnrollment() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewState()
        // The check stops a second image fragment being added when the view is recreated and the
        // child fragment manager has already restored one.
        if (childFragmentManager.findFragmentById(binding.imageHolder.id) == null) childFragmentManager.beginTransaction().apply {
            val viewState = args.moduleEnrollFragmentArgument
            val fragment = ModuleImageFragment.newInstance(viewState)
            add(binding.imageHolder.id, fragment)
            commit()
        }
    }
}
