/*
 * Builds ActivityRedirectControllerViewModel from repositories injected through AppComponent,
 * using the main dispatcher, whichever view model class is requested.
 */
package com.bradalia.luna.ui.setup.reskin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.AppFeatureRepository
import unnamed.DeviceRepositories

class ActivityRedirectRepositoryViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var mActivityRedirectControllerRepository: DeviceRepositories

    @Inject
    lateinit var appFeatureRepository: AppFeatureRepository

    init {
        // Fills the lateinit fields during construction, so they are set before create reads them.
        AppComponent.getInstance().inject(this)
    }

    /**
     * modelClass is not consulted, and the cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ActivityRedirectControllerViewModel(
            mActivityRedirectControllerRepository = mActivityRedirectControllerRepository,
            appFeatures = appFeatureRepository,
            mDispatcher = Dispatchers.Main,
        ) as T
    }
}
