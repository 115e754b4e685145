/*
 * Builds SetupResourcesViewModel from a repository and a URL builder that the app component
 * injects when the factory is constructed, and gives it Dispatchers.IO for its coroutines.
 * Injection happens in init, so both lateinit fields are set before create runs. The cast means
 * create returns this view model whatever modelClass asks for.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.SetupResourcesRepository

class SetupResourcesViewModelFactory(private val application: Application) :
    ViewModelProvider.Factory {

    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var mSetupResourcesRepository: SetupResourcesRepository

    @Inject
    lateinit var brandedUrlCreator: BrandUrlBuilder

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SetupResourcesViewModel(
            mSetupResourcesRepository,
            Dispatchers.IO,
            application,
            brandedUrlCreator
        ) as T
    }
}
