/*
 * Shows an error screen during module enrollment and lets the user pick a way to recover. The
 * navigation arguments go through a factory into a fragment-scoped error view model, whose
 * errorLiveData is observed once the view exists. Initial events set the message text from the
 * error type and the view state that failed. A button tap sends an option to that view model, and
 * OptionSelected events are handed to the activity-scoped base view model. mBinding must be
 * inflated in onCreateView before any event is rendered.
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
import com.bradalia.luna.databinding.FragmentModuleConfigurationBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleConfigurationErrorViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleConfigurationErrorViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AppLogger
import unnamed.AppLoggerFactory

class ModuleConfigurationErrorFragment : BaseFragment() {

    val navArgs: ModuleConfigurationErrorFragmentArgs by navArgs()
    /**
     * Scoped to the host activity, so this instance is shared with other fragments of that
     * activity and takes the view state chosen here.
     */
    val baseViewModel: EnrollmentBaseViewModel by activityViewModels()

    /**
     * The factory lambda runs lazily on first access, which happens in observeViewState once the
     * navigation arguments are available.
     */
    val errorViewModel: ModuleConfigurationErrorViewModel by viewModels {
        createViewModelFactory()
    }

    /**
     * Set in onCreateView; renderViewState and showErrorView write to it, so they must not run
     * before the view is created.
     */
    lateinit var mBinding: FragmentModuleConfigurationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = FragmentModuleConfigurationBinding.inflate(layoutInflater, container, false)

        mBinding.moduleConfigPositiveBtn.setOnClickListener {
            onPositiveClick(it)
        }

        mBinding.moduleConfigSecondaryBtn.setOnClickListener {
            onSecondaryClick(it)
        }

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewState()
    }

    private fun observeViewState() {
        // Tied to viewLifecycleOwner, so the observer is removed with the view, and a recreated
        // view gets the latest value again.
        errorViewModel.errorLiveData.observe(
            viewLifecycleOwner
        ) { onViewStateChanged(it) }
    }

    private fun onViewStateChanged(result: OperationResult<ModuleConfigurationErrorViewModel.ErrorViewEvent>) {
        // Only Success changes the screen; Failure and Progress are ignored.
        when (result) {
            is OperationResult.Success -> renderViewState(result.value)
            is OperationResult.Failure -> {}
            is OperationResult.Progress -> {}
        }
    }

    private fun onPositiveClick(view: View) {
        handleUserOption(ModuleConfigurationErrorViewModel.ErrorHandlingOption.TRY_AGAIN)
    }

    private fun onSecondaryClick(view: View) {
        handleUserOption(ModuleConfigurationErrorViewModel.ErrorHandlingOption.GO_TO_SETTINGS)
    }

    /**
     * Both buttons route here, so every choice is logged before it reaches the view model.
     */
    private fun handleUserOption(userOption: ModuleConfigurationErrorViewModel.ErrorHandlingOption) {
        LOGGER.info("Module Enrollment Step: Handling Error. User selected $userOption")
        errorViewModel.handleOption(userOption)
    }

    private fun createViewModelFactory(): ModuleConfigurationErrorViewModelFactory {
        val args = navArgs.moduleConfigurationErrorFragmentArgument
        return ModuleConfigurationErrorViewModelFactory(args)
    }

    fun renderViewState(viewState: ModuleConfigurationErrorViewModel.ErrorViewEvent) {
        when (viewState) {
            is ModuleConfigurationErrorViewModel.ErrorViewEvent.Initial -> {
                when (viewState.error) {
                    ModuleConfigViewState.ErrorType.API_ERROR -> {
                        LOGGER.info("Module Enrollment Step: Handling API Error.")
                        showErrorView(viewState.errorFromView)
                    }
                    // The BLE case sets its own message and leaves the secondary button as it is.
                    ModuleConfigViewState.ErrorType.BLE_ERROR -> {
                        LOGGER.info("Module Enrollment Step: Handling BLE Error.")
                        mBinding.moduleConfigDesc.text =
                            getString(R.string.lock_reconnection_ble_error_message)
                    }
                }
            }
            is ModuleConfigurationErrorViewModel.ErrorViewEvent.OptionSelected -> {
                LOGGER.info("Module Enrollment Step: Handling Error. Retry Logic to: ${viewState.errorViewState.errorStateFrom}")
                // Hands the chosen view state to the shared view model, which decides the next
                // enrollment step.
                baseViewModel.handleViewState(viewState.errorViewState)
            }
        }
    }

    /**
     * Reached only for API errors; the failed view state picks the message.
     */
    fun showErrorView(errorView: ModuleConfigViewState) {
        when (errorView) {
            is ModuleConfigViewState.EntryCodeManagementOptions -> {
                mBinding.moduleConfigDesc.text = getString(R.string.lock_reconnection_error_message)
            }
            is ModuleConfigViewState.ModuleEnrollmentOption -> {
                mBinding.moduleConfigDesc.text = getString(R.string.lock_reconnection_error_message)
                // For ModuleEnrollmentOption the secondary button is hidden, so only the positive
                // button remains.
                mBinding.moduleConfigSecondaryBtn.visibility = View.GONE
            }
            else -> {
                mBinding.moduleConfigDesc.text = getString(R.string.api_error_text)
            }
        }
    }

    companion object {
        /**
         * One logger shared by all instances, tagged with the class's simple name.
         */
        val LOGGER: AppLogger = AppLoggerFactory.getLogger(ModuleConfigurationErrorFragment::class.java.simpleName)
    }
}
