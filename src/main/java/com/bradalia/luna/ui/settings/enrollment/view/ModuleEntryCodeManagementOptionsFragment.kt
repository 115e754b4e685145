/*
 * Hosts the entry-code management step of module enrollment as a Compose screen inside a fragment.
 * The screen receives two view models: one owned by this fragment and built from the navigation
 * argument, and one shared with the activity. User actions come back through two callbacks, which
 * log the event and forward it to the fragment's own view model.
 */
package com.bradalia.luna.ui.settings.enrollment.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EntryCodeManagementOptionsViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EntryCodeManagementOptionsViewModelFactory
import unnamed.LockType
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.MainTheme
import unnamed.ModuleEntryCodeManagementScreen

internal class ModuleEntryCodeManagementOptionsFragment : BaseFragment() {
    /**
     * Scoped to the activity, so every fragment of that activity that asks for this view model
     * gets the same instance.
     */
    private val baseViewModel by activityViewModels<EnrollmentBaseViewModel>()
    private val navArgs by navArgs<ModuleEntryCodeManagementOptionsFragmentArgs>()
    /**
     * The factory casts the navigation argument to EntryCodeManagementOptions, so any other
     * ModuleConfigViewState subtype throws ClassCastException the first time the screen reads this
     * view model.
     */
    private val entryCodeViewModel: EntryCodeManagementOptionsViewModel by viewModels {
        EntryCodeManagementOptionsViewModelFactory(
            navArgs.moduleSettingsFragmentArgument as ModuleConfigViewState.EntryCodeManagementOptions
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by the base class is discarded; the ComposeView below becomes the
        // fragment's view instead.
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    Scaffold { paddingValues ->
                        Box(modifier = Modifier.padding(paddingValues), contentAlignment = Alignment.TopStart) {
                            ModuleEntryCodeManagementScreen(
                                viewModel = entryCodeViewModel,
                                parentViewModel = baseViewModel,
                                onOptionSelected = ::onOptionSelected,
                                onEntryCodeMangerChangeInitiated = ::onInitiateEntryCodeManagementChange,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs the chosen lock type and hands it to the view model; saving is started separately
     * through onInitiateEntryCodeManagementChange.
     */
    private fun onOptionSelected(option: LockType) {
        LOGGER.info("Module Enrollment Step: Entry Code Management, User selected $option")
        entryCodeViewModel.onOptionSelected(option)
    }

    /**
     * Passed to the screen as onEntryCodeMangerChangeInitiated; the confirmation itself is handled
     * entirely by processUserConfirmation.
     */
    private fun onInitiateEntryCodeManagementChange() {
        LOGGER.info("Module Enrollment Step: Entry Code Management, User initiated save")
        entryCodeViewModel.processUserConfirmation()
    }

    companion object {
        /**
         * Tagged with the class's simple name, so log lines from this step can be told apart.
         */
        private val LOGGER: Logger4 =
            LoggerProvider.getLogger(ModuleEntryCodeManagementOptionsFragment::class.java.simpleName)
    }
}
