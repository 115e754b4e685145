/*
 * Loads the user's alarm hubs and the house behind each one, then lets the screen link a device to
 * the hub of a chosen house. Every outcome goes through one state flow. It starts as
 * initialization progress and becomes a success holding hubs and houses once all house lookups
 * finish. It becomes an event failure if the hub fetch or any house lookup fails. addDeviceToHub
 * reads that flow, so it works only after a successful load has replaced the progress value.
 */
package com.bradalia.luna.alarms.devices.choosehub

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AlarmHubService
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.ErrorCodeMapper
import unnamed.NotificationKind

class ChooseHubViewModel(
    private val repository: AlarmHubService,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Private mutable source of state; observers only get the read-only uiState view.
     */
    private val state = MutableStateFlow<ViewModelResult<ChooseHubScreenModel>>(
        ViewModelResult.Progress.newInitializationProgressWithValue()
    )

    val uiState: StateFlow<ViewModelResult<ChooseHubScreenModel>>
        get() = state.asStateFlow()

    init {
        // Loading starts at construction, so no caller has to trigger the first load.
        loadUserAlarms()
    }

    companion object {
        private val logger: AppLogger = AppLoggerFactory.getLogger(ChooseHubViewModel::class.java)
    }

    /**
     * A Failure result becomes an event failure whose message comes from a ViewModelException
     * built with ErrorCodeMapper. The house lookups run in their own coroutine, so their errors
     * reach the handler in mapAlarmsToHouseInfo, not this catch.
     */
    fun loadUserAlarms(): Job = viewModelScope.launch(dispatcher) {
        val result = fetchAlarmHubs()
        try {
            when (result) {
                is Result.Success -> {
                    val alarmHubs = result.value
                    mapAlarmsToHouseInfo(alarmHubs)
                }

                is Result.Failure -> {
                    state.value = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                    ).run {
                        ViewModelResult.Failure.newEventFailure(localizedMessage)
                    }
                }
            }
        } catch (e: Exception) {
            state.value = ViewModelException(
                NotificationKind.EVENT,
                e,
                ErrorCodeMapper(e),
            ).run {
                ViewModelResult.Failure.newEventFailure(localizedMessage)
            }
        }

    }

    private suspend fun fetchAlarmHubs(): Result<List<AlarmHub>> {
        return repository.getAlarmHubs()
    }

    /**
     * Lookups run concurrently, and awaitAll keeps results in hub order, so houses[i] belongs to
     * alarmHubs[i]. If one lookup throws, awaitAll fails and the handler publishes the throwable's
     * message as an event failure. An empty hub list yields a success with empty houses.
     */
    private fun mapAlarmsToHouseInfo(alarmHubs: List<AlarmHub>): Job =
        viewModelScope.launch(
            dispatcher + CoroutineExceptionHandler { _, throwable ->
                state.value = ViewModelResult.Failure.newEventFailure(throwable.message)
            }
        ) {
            val userHouses = alarmHubs.map { alarmHub ->
                async {
                    getHouseInfo(alarmHub.houseId)
                }
            }.awaitAll()

            state.value = ChooseHubScreenModel(
                alarmHubs = alarmHubs,
                houses = userHouses,
            ).run {
                ViewModelResult.Success.newEventSuccess(this)
            }
        }

    fun addDeviceToHub(device: AlarmDevice, houseId: String) {
        val errorState = ViewModelResult.Failure.newEventFailure("Error Adding device to alarm")
        val currentSuccessfulState = state.value
        // Progress or failure states hold no hub list to search.
        if (currentSuccessfulState !is ViewModelResult.Success) {
            logger.error("Attempting to add device to an alarm hub when no alarm hub has been loaded")
            state.value = errorState
            return
        } else {
            // The first hub whose houseId matches wins: with hubs in houses "h1" and "h2", houseId
            // "h2" picks the second.
            val alarmHub =
                currentSuccessfulState.value.alarmHubs.firstOrNull { it.houseId == houseId }
            if (alarmHub == null) {
                logger.error("No alarm hub found in house with id=${houseId}")
                state.value = errorState
                return
            }
            // Mutates the caller's device in place.
            device.alarmId = alarmHub.getID()
            // The new model holds only the selection, so alarmHubs goes back to empty and houses
            // to null. A later call then finds no hub until loadUserAlarms runs again.
            state.update {
                ViewModelResult.Success.newEventSuccess(
                    ChooseHubScreenModel(
                        selectedHub = alarmHub,
                        linkedAlarmDevice = device,
                        deviceLinkedToHub = true,
                    ),
                )
            }
        }

    }

    private suspend fun getHouseInfo(houseId: String): UserHouse {
        return when (val result = repository.getUserHouse(houseId)) {
            is Result.Success -> result.value
            is Result.Failure -> {
                logger.error("Error getting house info for house with id=$houseId")
                // Throwing makes awaitAll in mapAlarmsToHouseInfo fail, which fails the whole
                // load.
                throw result.error
            }
        }
    }

    /**
     * The defaults let the load step and the link step each fill only their own fields.
     */
    data class ChooseHubScreenModel(
        val alarmHubs: List<AlarmHub> = emptyList(),
        val houses: List<UserHouse>? = null,
        val selectedHub: AlarmHub = AlarmHub.createWithSerialNumber(""),
        val linkedAlarmDevice: AlarmDevice? = null,
        val deviceLinkedToHub: Boolean = false,
    )
}
