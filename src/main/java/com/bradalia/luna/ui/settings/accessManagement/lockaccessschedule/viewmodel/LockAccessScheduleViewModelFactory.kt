/*
 * Creates LockAccessScheduleViewModel for a given profile user id and lock id. The factory fills
 * its repositories and API client by field injection when it is constructed, then passes them,
 * together with ServiceRegistry.secondaryService, to the view model's constructor. Requests for
 * any other class go to NewInstanceFactory's default behaviour.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import javax.inject.Inject
import unnamed.AccessControlRepository
import unnamed.AppComponent
import unnamed.HouseRepository
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

@StabilityInferred(parameters = 0)
class LockAccessScheduleViewModelFactory(
    private val mProfileUserId: String,
    private val mLockId: String
) : ViewModelProvider.NewInstanceFactory() {

    @Inject
    lateinit var mHouseRepository: HouseRepository

    @Inject
    lateinit var mLockRepository: LockRepository

    @Inject
    lateinit var mAugustAPIClient: AugustAPIClientWrapper

    @Inject
    lateinit var lockPolicyRepository: LockPolicyRepository

    @Inject
    lateinit var accessControlRepository: AccessControlRepository

    init {
        // Runs for every factory instance, so the lateinit fields are set before create reads
        // them; otherwise reading them would throw UninitializedPropertyAccessException.
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true for LockAccessScheduleViewModel itself or any subclass of it; the result is
        // then cast to T without a check.
        if (LockAccessScheduleViewModel::class.java.isAssignableFrom(modelClass)) {
            return LockAccessScheduleViewModel(
                    mProfileUserId,
                    mLockId,
                    mHouseRepository,
                    mLockRepository,
                    mAugustAPIClient,
                    ServiceRegistry.secondaryService,
                    lockPolicyRepository,
                    accessControlRepository)
                    as T
        }
        // For any other class, the superclass builds it through its no-argument constructor.
        return super.create(modelClass)
    }
}
