/*
 * Creates the window access schedule view model for one profile user and one window system. It
 * passes along the two ids given at construction, plus repositories and an API client that
 * dependency injection sets in init. Because init runs inside the constructor, the lateinit fields
 * are filled before any create call reads them.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccessschedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.network.http.AugustApiClient
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.HouseRepository
import unnamed.WindowSystemRepository
import javax.inject.Inject

/**
 * Factory for creating [WindowAccessScheduleViewModel] instances.
 *
 * @property mProfileUserId The profile user ID.
 * @property mSystemId The window system ID.
 */
class WindowAccessScheduleViewModelFactory(
    private val mProfileUserId: String,
    private val mSystemId: String,
) : ViewModelProvider.NewInstanceFactory() {

    @Inject
    lateinit var mHouseRepository: HouseRepository

    @Inject
    lateinit var mWindowSystemRepository: WindowSystemRepository

    @Inject
    lateinit var mAugustAPIClient: AugustApiClient

    init {
        // Fills the lateinit repositories and API client
        AppComponent.getInstance().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True when the requested class is WindowAccessScheduleViewModel or a subclass of it.
        return if (WindowAccessScheduleViewModel::class.java.isAssignableFrom(modelClass)) {
            WindowAccessScheduleViewModel(
                mProfileUserId,
                mSystemId,
                mHouseRepository,
                mWindowSystemRepository,
                mAugustAPIClient,
                DispatcherProvider.dispatcher(),
            ) as T
        } else {
            // Any other class goes to NewInstanceFactory, which builds it through its no-argument
            // constructor.
            super.create(modelClass)
        }
    }
}
