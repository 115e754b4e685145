/*
 * Creates InvitationsViewModel instances for the application given at construction. Repositories
 * are field-injected through AppComponent in the init block, so they are set once per factory.
 * create then hands them to a new view model, together with the primary service from
 * ServiceRegistry as read at that moment.
 */
package com.bradalia.luna.ui.settings.accessManagement.invitations

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AlarmRepositoryImpl
import unnamed.AccessControlRepository
import unnamed.AppComponent
import unnamed.DoorbellRepository
import unnamed.GuestListFetcher
import unnamed.HouseRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

@StabilityInferred(parameters = 0)
class InvitationsViewModelFactory(val mApplication: Application) :
    ViewModelProvider.Factory {

    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var mAccessControlRepository: AccessControlRepository

    @Inject
    lateinit var mLockRepository: LockRepository

    @Inject
    lateinit var mHouseRepository: HouseRepository

    @Inject
    lateinit var mDoorbellRepository: DoorbellRepository

    @Inject
    lateinit var mAlarmRepository: AlarmRepositoryImpl

    @Inject
    lateinit var guestListRepository: GuestListFetcher

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts InvitationsViewModel and any class extending it; every other
        // requested class throws.
        if (!InvitationsViewModel::class.java.isAssignableFrom(modelClass)) {
            throw IllegalArgumentException("Cannot create view model of type $modelClass")
        }

        // Each call builds a new view model, and the injected repositories are shared by every
        // instance this factory creates.
        return InvitationsViewModel(
            mApplication,
            mAccessControlRepository,
            mLockRepository,
            mHouseRepository,
            mDoorbellRepository,
            mAlarmRepository,
            ServiceRegistry.primaryService,
            guestListRepository
        ) as T
    }
}
