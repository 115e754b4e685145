/*
 * Holds the screen state for a window actuator hub's settings and notification switches, and
 * publishes it through one state flow that starts as an empty success. Both public calls first
 * refuse to run while the state is Loading. They then set Loading and launch a coroutine on the
 * injected dispatcher that calls the repository. Toggling a notification ends in either a success
 * naming the event group or a failure carrying an event-specific exception. Loading settings reads
 * the hub settings and then the notifications, in that order, and ends by publishing a
 * HubSettingsData built from whatever was collected.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.WindowActuatorNotificationEvent
import com.bradalia.luna.windowactuators.model.settings.WAHubSettingsException
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHubSettings
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.LogProvider
import unnamed.WindowActuatorSettingsRepository

/**
 * ViewModel for window actuator hub settings.
 */
class WAHubSettingsViewModel(
    private val repository: WindowActuatorSettingsRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Payload carried inside ViewModelState.Success. ConnectivityState and ObstructionState mark
     * which notification group a toggle succeeded for, and HubSettingsData carries the fully
     * loaded screen.
     */
    sealed class ViewState {
        object Empty : ViewState()
        object ConnectivityState : ViewState()
        object ObstructionState : ViewState()
        /**
         * Each flag is true when at least one notification entry of the matching event kind
         * exists. For example, a list holding only an OBSTRUCTION_DETECTED entry gives false for
         * offline and true for obstruction.
         */
        data class HubSettingsData(
            val hubSettings: WindowActuatorHubSettings,
            val deviceOfflineNotificationsEnabled: Boolean,
            val obstructionDetectionNotificationsEnabled: Boolean
        ) : ViewState()
    }

    /**
     * Every update in this class replaces the whole value and ignores the previous one, so the
     * latest writer decides what the UI sees.
     */
    private val viewState: MutableStateFlow<ViewModelState<ViewState>> =
        MutableStateFlow(ViewModelState.Success.emptySuccess(ViewState.Empty))
    /**
     * Read-only view for observers; only this class writes through viewState.
     */
    val viewStateFlow: StateFlow<ViewModelState<ViewState>> = viewState.asStateFlow()

    companion object {
        private val LOG = LogProvider.getLogger(WAHubSettingsViewModel::class.java.simpleName)
    }

    /**
     * Maps a failed toggle to a failure whose exception identifies the notification group. ONLINE
     * and OFFLINE share the offline exception because both belong to the one connectivity switch.
     * Any other event leaves the state as it was.
     */
    private fun setNotificationErrorState(
        event: WindowActuatorNotificationEvent,
        message: String?
    ) {
        when (event) {
            WindowActuatorNotificationEvent.OFFLINE,
            WindowActuatorNotificationEvent.ONLINE -> {
                viewState.update {
                    ViewModelState.Failure.failure(message, WAHubSettingsException.OfflineNotificationException)
                }
            }

            WindowActuatorNotificationEvent.OBSTRUCTION_DETECTED -> {
                viewState.update {
                    ViewModelState.Failure.failure(message, WAHubSettingsException.ObstructionDetectionNotificationException)
                }
            }

            else -> {}
        }
    }

    /**
     * Success counterpart of setNotificationErrorState, with the same grouping of events.
     */
    private fun setNotificationStateForEvent(event: WindowActuatorNotificationEvent) {
        when (event) {
            WindowActuatorNotificationEvent.OFFLINE,
            WindowActuatorNotificationEvent.ONLINE -> {
                viewState.update {
                    ViewModelState.Success.emptySuccess(ViewState.ConnectivityState)
                }
            }

            WindowActuatorNotificationEvent.OBSTRUCTION_DETECTED -> {
                viewState.update {
                    ViewModelState.Success.emptySuccess(ViewState.ObstructionState)
                }
            }

            else -> {}
        }
    }

    /**
     * Turns notifications for one event on or off for a device, and enabled picks between the
     * repository's enable and disable calls. The method returns before the request runs, so the
     * outcome is only visible through viewStateFlow.
     */
    fun enableWindowActuatorHubNotifications(
        systemId: String,
        deviceID: String,
        enabled: Boolean,
        event: WindowActuatorNotificationEvent
    ) {
        // Guards against overlapping requests: a call made while any request is in flight is
        // logged and dropped, not queued.
        if (viewState.value is ViewModelState.Loading) {
            LOG.info("mViewState is Processing - enableWindowActuatorHubNotifications")
            return
        }
        // Loading is set before launching, so a second call arriving immediately afterwards
        // already sees it and is rejected.
        viewState.update { ViewModelState.Loading.processing("set_window_actuator_notification") }

        viewModelScope.launch(dispatcher) {
            // Both repository calls return a Result with the same Success and Failure shape, so
            // one when block handles either direction.
            val result = if (enabled) {
                repository.enableNotifications(systemId, deviceID, event)
            } else {
                repository.disableNotifications(systemId, deviceID, event)
            }

            val category = ErrorCategory.EVENT
            try {
                when (result) {
                    is Result.Success -> {
                        if (enabled) {
                            LOG.info("enable Hub Notifications success")
                        } else {
                            LOG.info("disable Hub Notifications success")
                        }
                        setNotificationStateForEvent(event)
                        ViewModelState.Success(category, Unit, null)
                    }

                    is Result.Failure -> {
                        // Wraps the repository error with the EVENT category and a code from
                        // ErrorCodeMapper; only the error's message reaches the published state.
                        val exception = ViewModelException(category, result.error, ErrorCodeMapper(result.error), null)
                        if (enabled) {
                            LOG.error("enable window actuator hub notifications error:${exception.error}")
                        } else {
                            LOG.error("disable window actuator hub notifications error:${exception.error}")
                        }
                        setNotificationErrorState(event, exception.error.message)
                        ViewModelState.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while handling the result are reported through the same
                // event-specific failure state as a Failure result.
                val exception = ViewModelException(category, e, ErrorCodeMapper(e), null)
                if (enabled) {
                    LOG.error("enable window actuator hub notifications error:${exception.error}")
                } else {
                    LOG.error("disable window actuator hub notifications error:${exception.error}")
                }
                setNotificationErrorState(event, exception.error.message)
                ViewModelState.Failure(exception)
            }
        }
    }

    /**
     * Loads the hub settings and the notification list for one device, and publishes them together
     * as HubSettingsData once both reads have been handled.
     */
    fun getWindowActuatorHubSettings(
        systemId: String,
        deviceID: String
    ) {
        if (viewState.value is ViewModelState.Loading) {
            LOG.info("mViewState is Processing - getWindowActuatorHubSettings")
            return
        }
        viewState.update { ViewModelState.Loading.processing("get_window_actuator_hub_settings") }

        // Defaults used when a read fails: both notification flags false and a default-constructed
        // settings object. The coroutine overwrites these captured locals before the final
        // publish.
        var deviceOfflineNotificationsEnabled = false
        var obstructionDetectionNotificationsEnabled = false
        var hubSettings: WindowActuatorHubSettings = WindowActuatorHubSettings()
        viewModelScope.launch(dispatcher) {
            val category = ErrorCategory.EVENT

            // Settings are fetched first, and the notification read below runs whatever this
            // result was.
            val settingsResult = repository.getHubSettings(systemId, deviceID)
            try {
                when (settingsResult) {
                    is Result.Success -> {
                        LOG.info("get window actuator hubSettings success")
                        hubSettings = settingsResult.value
                        ViewModelState.Success(category, Unit, null)
                    }

                    is Result.Failure -> {
                        val exception = ViewModelException(
                            category,
                            settingsResult.error,
                            ErrorCodeMapper(settingsResult.error),
                            null
                        )
                        LOG.error("get window actuator hub settings error:${exception.error}")
                        // Publishes a settings-specific failure, which stays visible only until a
                        // later update in this coroutine.
                        viewState.update {
                            ViewModelState.Failure.error(
                                exception.error.message,
                                exception = WAHubSettingsException.GetWindowActuatorHubSettingsException
                            )
                        }
                        ViewModelState.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(category, e, ErrorCodeMapper(e), null)
                LOG.error("get window actuator hub settings error:${exception.error}")
                viewState.update {
                    ViewModelState.Failure.error(
                        exception.error.message,
                        exception = WAHubSettingsException.GetWindowActuatorHubSettingsException
                    )
                }
                ViewModelState.Failure(exception)
            }

            val notificationsResult = repository.getNotifications(systemId, deviceID)
            try {
                when (notificationsResult) {
                    is Result.Success -> {
                        val notifications = notificationsResult.value
                        LOG.info("check window actuator hub notifications success")

                        // ONLINE and OFFLINE both count toward the single offline switch, matched
                        // against each event's value. For example, a list holding only an ONLINE
                        // entry sets this to true.
                        deviceOfflineNotificationsEnabled =
                            notifications.any {
                                it.event == WindowActuatorNotificationEvent.ONLINE.value ||
                                    it.event == WindowActuatorNotificationEvent.OFFLINE.value
                            }

                        // An empty notification list leaves this and the offline flag false.
                        obstructionDetectionNotificationsEnabled =
                            notifications.any { it.event == WindowActuatorNotificationEvent.OBSTRUCTION_DETECTED.value }
                        ViewModelState.Success(category, Unit, null)
                    }

                    is Result.Failure -> {
                        val exception = ViewModelException(
                            category,
                            notificationsResult.error,
                            ErrorCodeMapper(notificationsResult.error),
                            null
                        )
                        LOG.error("check window actuator hub notifications error:${exception.error}")
                        // A notification-read failure uses its own exception type, distinct from
                        // the settings failure above.
                        viewState.update {
                            ViewModelState.Failure.error(
                                exception.error.message,
                                exception = WAHubSettingsException.GetWindowActuatorNotificationException
                            )
                        }
                        ViewModelState.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(category, e, ErrorCodeMapper(e), null)
                LOG.error("check window actuator hub notifications error:${exception.error}")
                viewState.update {
                    ViewModelState.Failure.error(
                        exception.error.message,
                        exception = WAHubSettingsException.GetWindowActuatorNotificationException
                    )
                }
                ViewModelState.Failure(exception)
            }

            // Always publishes the collected data, even after a failure above
            viewState.update {
                // Built from the locals, so a failed step contributes its defaults. For example,
                // if the settings read succeeds and the notifications read fails, this publishes
                // the loaded settings with both flags false.
                ViewModelState.Success.emptySuccess(
                    ViewState.HubSettingsData(
                        hubSettings,
                        deviceOfflineNotificationsEnabled,
                        obstructionDetectionNotificationsEnabled
                    )
                )
            }
        }
    }
}
