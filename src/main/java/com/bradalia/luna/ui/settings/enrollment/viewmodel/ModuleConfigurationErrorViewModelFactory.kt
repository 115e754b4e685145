package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState

/**
 * Builds the error screen's view model from the fragment's navigation argument, which must be the
 * flow's ErrorState (the cast throws ClassCastException for any other view state).
 */
class ModuleConfigurationErrorViewModelFactory(val viewState: ModuleConfigViewState) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ModuleConfigurationErrorViewModel(viewState as ModuleConfigViewState.ErrorState) as T
}
