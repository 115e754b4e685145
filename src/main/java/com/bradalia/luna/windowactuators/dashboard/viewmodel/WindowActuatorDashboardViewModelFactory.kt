/*
 * Builds the dashboard view model, passing it repositories and a date formatter that the app
 * component injects into this factory's fields. The init block requests that injection when the
 * factory is constructed, which must happen before create reads any lateinit field, since reading
 * an unset one throws UninitializedPropertyAccessException. create ignores modelClass and returns
 * the dashboard view model, cast to T.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DateFormatter as AugustDateFormat
import unnamed.DispatcherProvider
import unnamed.OtaRepository
import unnamed.ActuatorRepository as WindowActuatorActuatorRepository
import unnamed.WindowActuatorGroupRepository
import unnamed.HubRepository as WindowActuatorHubRepository
import unnamed.RemoteRepository as WindowActuatorRemoteRepository
import unnamed.WindowActuatorSettingsRepository
import unnamed.WindowSystemRepository

class WindowActuatorDashboardViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked because T is erased, so requesting another ViewModel type does not
     * fail here but where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WindowActuatorDashboardViewModel(
            application,
            DispatcherProvider.dispatcher(),
            null, // the tree's ViewModelErrorHandler takes the screen's fragment, which the factory has not
            windowActuatorSystemRepository,
            windowActuatorGroupRepository,
            windowActuatorHubRepository,
            windowActuatorActuatorRepository,
            windowActuatorRemoteRepository,
            windowActuatorSettingsRepository,
            otaRepository,
            augustDateFormat
        ) as T
    }

    @Inject
    lateinit var windowActuatorGroupRepository: WindowActuatorGroupRepository

    @Inject
    lateinit var windowActuatorActuatorRepository: WindowActuatorActuatorRepository

    @Inject
    lateinit var windowActuatorHubRepository: WindowActuatorHubRepository

    @Inject
    lateinit var windowActuatorRemoteRepository: WindowActuatorRemoteRepository

    @Inject
    lateinit var windowActuatorSettingsRepository: WindowActuatorSettingsRepository

    /**
     * Passed to the view model ahead of the group repository, although it is declared later here.
     */
    @Inject
    lateinit var windowActuatorSystemRepository: WindowSystemRepository

    @Inject
    lateinit var otaRepository: OtaRepository

    @Inject
    lateinit var augustDateFormat: AugustDateFormat

    init {
        AppComponent.get().inject(this)
    }
}
