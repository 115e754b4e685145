/*
 * Creates LockAccessLevelViewModel from the profile user id and lock id it is given, plus two
 * repositories and an API client that AppComponent injects at construction. The default setting is
 * taken from ServiceRegistry each time a model is created. Requests for any other class fall
 * through to NewInstanceFactory.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.HouseRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class LockAccessLevelViewModelFactory(private val mProfileUserId: String, private val mLockId: String) : ViewModelProvider.NewInstanceFactory(){

    @Inject
    lateinit var mHouseRepository: HouseRepository

    @Inject
    lateinit var mLockRepository: LockRepository

    @Inject
    lateinit var mAugustAPIClient: AugustAPIClientWrapper

    init {
        // Injection runs in init so the lateinit fields are set before create can read them. If a
        // field were left unset, create would throw UninitializedPropertyAccessException.
        AppComponent.get().inject(this)
    }

    /**
     * The cast to T is unchecked because the branch is picked by a runtime class check, not by the
     * type parameter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            LockAccessLevelViewModel::class.java.isAssignableFrom(modelClass) -> LockAccessLevelViewModel(
                mProfileUserId,
                mLockId,
                mHouseRepository,
                mLockRepository,
                mAugustAPIClient,
                ServiceRegistry.defaultSetting
            ) as T

            else -> super.create(modelClass)
        }
    }
}
