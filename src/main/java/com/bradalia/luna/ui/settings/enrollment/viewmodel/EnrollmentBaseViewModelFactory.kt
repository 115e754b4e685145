/*
 * Builds an EnrollmentBaseViewModel for a lock id and entry source. The repository and URL builder
 * are injected in init, so both are set before create is called.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity

import javax.inject.Inject

import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.LockRepository
import unnamed.ServiceRegistry

class EnrollmentBaseViewModelFactory(
    private val lockId: String,
    private val from: ModuleEnrollmentActivity.Companion.Source

) : ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var brandedUrlCreator: BrandUrlBuilder

    init {
        AppComponent.get().inject(this)
    }

    /**
     * modelClass is not checked, so every requested class gets an EnrollmentBaseViewModel. Because
     * the cast to T is unchecked, any mismatch only surfaces where the caller uses the result.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EnrollmentBaseViewModel(
            from = from,
            lockId = lockId,
            lockRepository = lockRepository,
            dispatcher = ServiceRegistry.secondaryService,
            brandedUrlCreator = brandedUrlCreator
        ) as T
    }
}
