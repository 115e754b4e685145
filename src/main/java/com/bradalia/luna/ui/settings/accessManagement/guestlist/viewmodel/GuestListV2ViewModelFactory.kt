/*
 * Builds the guest-list view model for a single house, passing along the application and house id
 * given at construction. The init block asks AppComponent to fill the injected lateinit fields, so
 * they are set before create can read them. The two ServiceRegistry values are instead read each
 * time create runs.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.GuestListFetcher
import unnamed.HouseRepository
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.RefreshGuestManager
import unnamed.ServiceRegistry

@StabilityInferred(parameters = 0)
class GuestListV2ViewModelFactory(
    val mApplication: Application,
    val mHouseId: String
) : ViewModelProvider.Factory {

    /**
     * Injection runs here, ahead of the field declarations; lateinit fields have no initializer,
     * so the later declarations do not reset what was injected.
     */
    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var mGuestListRepository: GuestListFetcher

    @Inject
    lateinit var mLockRepository: LockRepository

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject
    lateinit var mHouseRepository: HouseRepository

    @Inject
    lateinit var mLockPolicyRepository: LockPolicyRepository

    @Inject
    lateinit var mRefreshGuestManager: RefreshGuestManager

    @Inject
    lateinit var guestManagementUtils: GuestManagementUtils

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only an exact class match is accepted; any other requested class, subclasses included,
        // reaches the exception below.
        if (modelClass == GuestListV2ViewModel::class.java) {
            return GuestListV2ViewModel(
                mApplication,
                mHouseId,
                mGuestListRepository,
                mHouseRepository,
                mLockRepository,
                mLockPolicyRepository,
                ServiceRegistry.secondaryService,
                mRefreshGuestManager,
                guestManagementUtils,
                deviceResourceRepository,
                ServiceRegistry.defaultSetting
            ) as T
        }

        throw IllegalArgumentException("Class $modelClass not handled not a valid View Model class.")
    }
}
