/*
 * Shows a module's settings list with enroll and unenroll buttons, driven by a
 * ModuleSettingViewModel built from this screen's navigation argument. Button clicks and list
 * selections become Actions sent to that view model. It answers through LiveData with ViewEvents.
 * renderViewState either draws these here (list adapter, button set, confirmation dialog) or
 * passes them to the activity-scoped enrollment view model. binding is set in onCreateView, so
 * every render and button-visibility call depends on the view having been created first.
 */
package com.bradalia.luna.ui.settings.enrollment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentModuleSettingsBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.adapter.ModuleSettingsRecyclerViewAdapter
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.Action
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.ViewEvent
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.ViewEvent.ErrorFetchingBleSettings
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.ViewEvent.InitialSetupZwaveModuleFound
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.ViewEvent.ZwaveEnrolled
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.ViewEvent.WifiModuleFound
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.ViewEvent.ShowNavigationBack
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.ViewEvent.SettingAction
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.ViewEvent.ModuleNotFound
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModel.ViewEvent.ZwaveUnEnrolled
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.LoggerProvider
import unnamed.ModuleSetting

class ModuleSettingsFragment : BaseFragment(), ModuleSettingsRecyclerViewAdapter.OnSettingSelectedListener  {

    companion object {
        /**
         * The logger tag is the fragment's simple class name, so every step logged below is tagged
         * with it.
         */
        private val LOGGER = LoggerProvider.l(ModuleSettingsFragment::class.java.simpleName)
    }

    /**
     * navArgs reads the fragment's arguments bundle lazily, on first access.
     */
    val args: ModuleSettingsFragmentArgs by navArgs()

    /**
     * The factory lambda runs only when the fragment-scoped view model is first created. The cast
     * throws ClassCastException if the argument is any other ModuleConfigViewState subtype.
     */
    val viewModel: ModuleSettingViewModel by viewModels {
        val flowArgument = args.moduleSettingsFragmentArgument as ModuleConfigViewState.ModuleSettings
        ModuleSettingViewModelFactory(flowArgument)
    }

    /**
     * activityViewModels returns the instance owned by the hosting activity, so the state
     * forwarded from renderViewState reaches a view model shared beyond this fragment.
     */
    private val enrollmentViewModel: EnrollmentBaseViewModel by activityViewModels()

    /**
     * Reading this before onCreateView has run throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentModuleSettingsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentModuleSettingsBinding.inflate(layoutInflater, container, false)
            .apply {
                learnMoreBtn.setOnClickListener { onLearnMoreRequested() }
                enrollBtn.setOnClickListener { onEnrollRequested() }
                unEnrollBtn.setOnClickListener { onUnEnrollRequested() }
            }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // renderViewState never touches a stale binding. A Success payload must be a ViewEvent or
        // the cast throws.
        viewModel.getLiveData().observe(
            viewLifecycleOwner,
        ) { event ->
            when (event) {
                is OperationResult.Success<*> -> renderViewState(event.value as ViewEvent)
                is OperationResult.Failure -> {}
                is OperationResult.Progress -> {}
            }
        }
    }

    /**
     * The enrolled and unenrolled layouts are exclusive: this shows enroll and learn-more and
     * hides unenroll, and showUnEnrollButton does the reverse.
     */
    fun showEnrollButtons() {
        binding.enrollBtn.isVisible = true
        binding.learnMoreBtn.isVisible = true
        binding.unEnrollBtn.isVisible = false
    }

    fun showUnEnrollButton() {
        binding.enrollBtn.isVisible = false
        binding.learnMoreBtn.isVisible = false
        binding.unEnrollBtn.isVisible = true
    }

    /**
     * The chosen setting is not passed on, so every row sends the same action.
     */
    override fun onSettingSelected(setting: ModuleSetting) {
        LOGGER.b("Module Enrollment Step: Module Setting, User selected to enter EntryCodeManagement View")
        viewModel.onAction(Action.OpenEntryCodeManagement)
    }

    fun renderViewState(viewState: ViewEvent) {
        LOGGER.b("Module Enrollment Step: Module Setting, Current State $viewState")
        // The progress bar is hidden for every event, including those only forwarded to the
        // enrollment view model.
        binding.progressbar.isVisible = false
        when (viewState) {
            is ZwaveEnrolled -> {
                // A new adapter is built on each enrolled or unenrolled event, which replaces the
                // whole list with that event's data instead of updating rows.
                val adapter = ModuleSettingsRecyclerViewAdapter(viewState.data, this)
                binding.moduleSettingRecyclerView.adapter = adapter
                showUnEnrollButton()
                // The dialog appears only when the event's moduleStatusConfirmation flag is true,
                // so re-rendering without the flag updates the list and buttons silently.
                showEnrollConfirmation(viewState.moduleStatusConfirmation)
            }
            is ZwaveUnEnrolled -> {
                val adapter = ModuleSettingsRecyclerViewAdapter(viewState.data, this)
                binding.moduleSettingRecyclerView.adapter = adapter
                showEnrollButtons()
                showUnEnrollConfirmation(viewState.moduleStatusConfirmation)
            }
            is SettingAction -> enrollmentViewModel.handleViewState(viewState.state)
            is InitialSetupZwaveModuleFound -> enrollmentViewModel.handleViewState(viewState.state)
            is ErrorFetchingBleSettings -> enrollmentViewModel.handleViewState(viewState.state)
            is ModuleNotFound -> enrollmentViewModel.handleViewState(viewState.state)
            is WifiModuleFound -> enrollmentViewModel.handleViewState(viewState.state)
            is ShowNavigationBack -> enrollmentViewModel.handleViewState(viewState.state)
        }
    }

    /**
     * Because cancelable is false, the dialog closes only through its buttons. Only the positive
     * button sends an action. The negative button just dismisses.
     */
    fun showEnrollConfirmation(showConfirmationDialog: Boolean) {
        if (showConfirmationDialog) {
            MaterialDialog.Builder(requireContext()).apply {
                title(R.string.confirm_enroll)
                content(R.string.confirm_enroll_content)
                positiveText(R.string.module_settings_confirm)
                onPositive { _, _ ->
                    viewModel.onAction(Action.ConfirmUnenroll)
                }
                negativeText(R.string.cancel)
                cancelable(false)
            }.build().show()
        }
    }

    /**
     * This dialog has a single OK button and sends no action, so it only informs the user.
     */
    fun showUnEnrollConfirmation(showConfirmationDialog: Boolean) {
        if (showConfirmationDialog) {
            MaterialDialog.Builder(requireContext()).apply {
                title(R.string.confirm_unenroll)
                content(R.string.confirm_unenroll_content)
                negativeText(R.string.dialog_common_ok)
                cancelable(false)
            }.build().show()
        }
    }

    /**
     * Each click handler only sends an Action. Any visible result arrives later through the
     * LiveData observed in onViewCreated.
     */
    fun onEnrollRequested() {
        viewModel.onAction(Action.EnrollModule)
    }

    fun onUnEnrollRequested() {
        viewModel.onAction(Action.RequestUnenroll)
    }

    fun onLearnMoreRequested() {
        viewModel.onAction(Action.OpenLearnMore)
    }
}
