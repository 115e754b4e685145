/*
 * Builds WindowAccessLevelViewModel for one profile user and system. The two repositories are
 * injected into this factory by the app component when it is constructed. Requests for any other
 * ViewModel class fall through to the default NewInstanceFactory behaviour.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccesslevel.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.HouseRepository
import unnamed.WindowSystemRepository

/**
 * Makes [WindowAccessLevelViewModel] with the injected repositories
 */
class WindowAccessLevelViewModelFactory(private val mProfileUserId: String, private val mSystemId: String): ViewModelProvider.NewInstanceFactory() {

    @Inject
    lateinit var mWindowSystemRepository: WindowSystemRepository

    @Inject
    lateinit var mHouseRepository: HouseRepository

    init {
        // Injection runs in init, so both lateinit repositories are set before create reads them;
        // reading them earlier would throw UninitializedPropertyAccessException.
        AppComponent.getInstance().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (WindowAccessLevelViewModel::class.java.isAssignableFrom(modelClass)) {
            return WindowAccessLevelViewModel(
                profileUserId = mProfileUserId,
                systemId = mSystemId,
                houseRepository = mHouseRepository,
                windowSystemRepository = mWindowSystemRepository,
                coroutineDispatcherProvider = DispatcherProvider.getInstance()
            ) as T
        }

        return super.create(modelClass)
    }

}
