/*
 * Runs one step of module enrollment, offering two ways to manage the module as buttons. A click
 * passes a UserAction to a fragment-scoped view model, whose state LiveData drives the screen.
 * Progress hides the buttons and shows the progress view, and a Success carrying Idle shows the
 * buttons again. A Success carrying a selection result passes its parentViewState to the
 * activity-scoped EnrollmentBaseViewModel that the enrollment flow shares. The navigation argument
 * feeds both the view model factory and the image child fragment.
 */
package com.bradalia.luna.ui.settings.enrollment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.databinding.FragmentModuleEnrollmentInfoBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollmentOptionViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollmentOptionViewModel.UserAction.MANAGE_BY_YALE_ACCESS
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollmentOptionViewModel.UserAction.MANAGE_THROUGH_EXTERNAL_SYSTEM
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollmentOptionViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.LoggerProvider

class ModuleEnrollmentOptionFragment : BaseFragment() {
    private lateinit var mBinding: FragmentModuleEnrollmentInfoBinding
    /**
     * Activity-scoped, so a selection result reaches the flow hosting this step rather than
     * staying inside this fragment.
     */
    private val baseViewModel: EnrollmentBaseViewModel by activityViewModels()

    /**
     * The factory runs lazily, on the first access of viewModel in onViewCreated, when navArgs can
     * already be read.
     */
    private val viewModel: ModuleEnrollmentOptionViewModel by viewModels {
        createViewModelFactory()
    }

    private val args: ModuleEnrollmentOptionFragmentArgs by navArgs()

    private fun createViewModelFactory(): ModuleEnrollmentOptionViewModelFactory {
        // The cast requires the argument to be a ModuleEnrollmentOption; any other
        // ModuleConfigViewState subtype throws ClassCastException when the view model is first
        // built.
        return ModuleEnrollmentOptionViewModelFactory(
            args.moduleOptionFragmentArgument as ModuleConfigViewState.ModuleEnrollmentOption
        )
    }

    private fun selectManageExternalSystem() {
        logger.b("Module Enrollment Step: Enrollment Option, User selected Manage Through External System")
        viewModel.processUserAction(MANAGE_THROUGH_EXTERNAL_SYSTEM)
    }

    /**
     * Success and failure of a selection take the same path, passing parentViewState unchanged, so
     * the shared view model decides what follows either way.
     */
    private fun applyOptionState(viewState: ModuleEnrollmentOptionViewModel.SelectionUpdate) {
        when (viewState) {
            ModuleEnrollmentOptionViewModel.SelectionUpdate.Idle -> showEnrollmentOptions()
            is ModuleEnrollmentOptionViewModel.SelectionUpdate.UpdateSelectionSuccess -> baseViewModel.handleViewState(
                viewState.parentViewState
            )
            is ModuleEnrollmentOptionViewModel.SelectionUpdate.UpdateSelectionFailure -> baseViewModel.handleViewState(
                viewState.parentViewState
            )
        }
    }

    private fun selectManageYaleAccess() {
        logger.b("Module Enrollment Step: Enrollment Option, User selected Manage through Contoso Portal")
        viewModel.processUserAction(MANAGE_BY_YALE_ACCESS)
    }

    /**
     * Hiding both buttons while an action runs stops the user from sending a second selection.
     */
    private fun showProcessAction() {
        // Hide buttons
        mBinding.run {
            manageEnrollmentExternalSystem.visibility = View.GONE
            manageEnrollmentYaleAccess.visibility = View.GONE
            processAction.visibility = View.VISIBLE
        }
    }

    private fun showEnrollmentOptions() {
        // Show buttons
        mBinding.run {
            manageEnrollmentExternalSystem.visibility = View.VISIBLE
            manageEnrollmentYaleAccess.visibility = View.VISIBLE
            processAction.visibility = View.GONE
        }
    }

    /**
     * Binding to viewLifecycleOwner removes the observer when the view is destroyed, so a
     * recreated view gets a new observer and the latest state.
     */
    private fun observeViewState() {
        viewModel.state.observe(viewLifecycleOwner) { viewState ->
            handleViewState(viewState)
        }
    }

    private fun handleViewState(
        operationResult: OperationResult<ModuleEnrollmentOptionViewModel.SelectionUpdate>
    ) {
        // A Failure changes nothing, so whatever Progress or Idle last set stays on screen.
        when (operationResult) {
            is OperationResult.Progress -> showProcessAction()
            is OperationResult.Success -> applyOptionState(operationResult.value)
            is OperationResult.Failure -> {
                // No Action needed.
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager attaches the returned root itself.
        mBinding = FragmentModuleEnrollmentInfoBinding.inflate(layoutInflater, container, false)

        mBinding.run {
            manageEnrollmentExternalSystem.setOnClickListener(::onManageExternalSystemClicked)
            manageEnrollmentYaleAccess.setOnClickListener(::onManageYaleAccessClicked)
        }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewState()

        // Fragment Transaction to add image
        if (childFragmentManager.findFragmentById(mBinding.imageHolder.id) == null) {
            childFragmentManager.beginTransaction().apply {
                val fragment = ModuleImageFragment.newInstance(args.moduleOptionFragmentArgument)
                add(mBinding.imageHolder.id, fragment)
            }.commit()
        }
    }

    private fun onManageExternalSystemClicked(view: View) {
        selectManageExternalSystem()
    }

    private fun onManageYaleAccessClicked(view: View) {
        selectManageYaleAccess()
    }

    companion object {
        /**
         * One logger shared by all instances, named with the class's simple name.
         */
        private val logger = LoggerProvider.l(ModuleEnrollmentOptionFragment::class.java.simpleName)
    }
}
