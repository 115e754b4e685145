/*
 * Builds AnnouncementAlertViewModel with a repository injected from AppComponent during
 * construction, the IO dispatcher, the current user's ID read at creation time and the factory's
 * house ID.
 */
package com.bradalia.luna.ui.main.announcement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.User
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AnnouncementAlertUseCase
import unnamed.AppComponent

class AnnouncementAlertViewModelFactory(private val houseID: String?) : ViewModelProvider.Factory {

    init {
        AppComponent.get()
            .inject(this@AnnouncementAlertViewModelFactory)
    }

    @Inject
    lateinit var repository: AnnouncementAlertUseCase

    /**
     * modelClass is ignored; every call returns a new AnnouncementAlertViewModel cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AnnouncementAlertViewModel(
            repository,
            Dispatchers.IO,
            User.currentUser()?.userID,
            houseID,
        ) as T
    }
}
