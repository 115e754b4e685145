/*
 * Runs the entry-code clearing step of module enrollment. It builds a fragment-scoped
 * ClearEntryCodesViewModel from the navigation argument, places a ModuleImageFragment for the same
 * argument inside imageHolder, and observes the view model's result. Both successful outcomes are
 * logged and their view state is passed to the activity-scoped EnrollmentBaseViewModel. Failure
 * and progress results are ignored here.
 */
package com.bradalia.luna.ui.settings.enrollment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.databinding.FragmentEntryCodesClearingBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ClearEntryCodesViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ClearEntryCodesViewModelFactory
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.Logger4
import unnamed.LoggerProvider

class ClearEntryCodesFragment: BaseFragment() {

    private val navArgs: ClearEntryCodesFragmentArgs by navArgs()

    private val enrollmentViewModel: EnrollmentBaseViewModel by activityViewModels()

    /**
     * The factory lambda runs lazily on first access to viewModel, so navArgs is already readable
     * by then.
     */
    private val viewModel: ClearEntryCodesViewModel by viewModels(
            factoryProducer = { ClearEntryCodesViewModelFactory(navArgs.moduleClearEntryCodesFragmentArgument) }
    )

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: FragmentEntryCodesClearingBinding

    companion object {
        private val logger: Logger4 = LoggerProvider.getLogger(ClearEntryCodesFragment::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentEntryCodesClearingBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed and
        // registers it again when the view is recreated.
        observeViewState()

        // After recreation the child fragment manager restores the image fragment it already
        // holds, and this check stops a second copy from being added.
        if (childFragmentManager.findFragmentById(binding.imageHolder.id) == null) {
            childFragmentManager.commit {
                val imageFragment = ModuleImageFragment.newInstance(navArgs.moduleClearEntryCodesFragmentArgument)
                add(binding.imageHolder.id, imageFragment)
            }
        }
    }

    private fun observeViewState() {
        viewModel.result.observe(viewLifecycleOwner) { result ->
            when (result) {
                is OperationResult.Success -> handleEntryCodeState(result.value)
                is OperationResult.Failure -> {}
                is OperationResult.Progress -> {}
            }
        }
    }

    fun handleEntryCodeState(entryCodeViewState: ClearEntryCodesViewModel.ClearEntryCodesResult) {
        // Both branches forward the same viewState to the enrollment view model; only the log
        // message differs.
        when (entryCodeViewState) {
            is ClearEntryCodesViewModel.ClearEntryCodesResult.ClearEntryCodesComplete -> {
                logger.debug("Module Enrollment Step: Clearing Entry code success.")
                enrollmentViewModel.handleViewState(entryCodeViewState.viewState)
            }
            is ClearEntryCodesViewModel.ClearEntryCodesResult.ClearEntryCodesCompleteWithError -> {
                logger.debug("Module Enrollment Step: Clearing Entry code failure.")
                enrollmentViewModel.handleViewState(entryCodeViewState.viewState)
            }
        }
    }
}
