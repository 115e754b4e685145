/*
 * Builds a DoorbellAccessLevelViewModel for one profile user and one doorbell, giving it the two
 * injected repositories and the registry's secondary service. The init block injects during
 * construction, so the lateinit repositories are set before the provider can call create.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DoorbellRepository
import unnamed.HouseRepository
import unnamed.ServiceRegistry

class DoorbellAccessLevelViewModelFactory(
    private val mProfileUserId: String,
    private val mDoorbellId: String,
) : ViewModelProvider.NewInstanceFactory() {

    init {
        AppComponent.getInstance().inject(this)
    }

    @Inject
    internal lateinit var mHouseRepository: HouseRepository

    @Inject
    internal lateinit var mDoorbellRepository: DoorbellRepository

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (DoorbellAccessLevelViewModel::class.java.isAssignableFrom(modelClass)) {
            return DoorbellAccessLevelViewModel(
                mProfileUserId, mDoorbellId, mHouseRepository, mDoorbellRepository,
                ServiceRegistry.secondaryService,
            ) as T
        }
        // Any other class goes to NewInstanceFactory, which creates it by reflection through a
        // public no-argument constructor.
        return super.create(modelClass)
    }
}
