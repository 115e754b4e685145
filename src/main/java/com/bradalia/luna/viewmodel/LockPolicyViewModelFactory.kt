/*
 * Creates LockPolicyViewModel for a single lock. The component injects the lock policy repository,
 * the lock repository and the guest management helper at construction, and create passes them on
 * with the lock id and Dispatchers.IO.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.LockPolicyRepository
import unnamed.LockRepository

/**
 * The lock id may be null; it is forwarded to the view model unchanged.
 */
class LockPolicyViewModelFactory(private val lockId: String?) : ViewModelProvider.Factory {
    @Inject
    lateinit var lockPolicyRepository: LockPolicyRepository

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var guestManagementUtils: GuestManagementUtils

    init {
        // Must finish before create, since create reads all three lateinit fields.
        AppComponent.get().inject(this)
    }
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast gives back a LockPolicyViewModel whatever modelClass is requested.
        return LockPolicyViewModel(
            lockId = lockId,
            dispatcher = Dispatchers.IO,
            lockPolicyRepository = lockPolicyRepository,
            lockRepository = lockRepository,
            guestManagementUtils = guestManagementUtils
        ) as T
    }
}
