/*
 * Manages an alarm hub's security areas and which sensors belong to them, by calling
 * AlarmHubService on the injected dispatcher and turning each Result into Progress, Success or
 * Failure values of OperationResult. Loaded lists are held in StateFlows (areas, devices), while
 * one-off outcomes of adding, updating, deleting and assigning sensors go out through SharedFlows.
 * The methods share mutable state: selectedSecurityArea must be set (for example by
 * getAlarmHubSecurityAreas with getFirst) before any method reads it, selectedSensors is filled
 * through the add and remove helpers before addSensors or updateSecurityAreaSensors, and
 * requestParams is filled before updateAlarmHubSecurityArea. hasSecurityAreaNamed and
 * updateSecurityAreaSensors cast the area state to Success, so they need a successful area load
 * first.
 */
package com.bradalia.luna.alarms.security_areas

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AreaId
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.AddAlarmSecurityAreaRequest
import unnamed.AlarmHubService
import unnamed.ErrorCodeMapper
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.NotificationKind

/**
 * Every public operation that calls the repository launches in viewModelScope on the given
 * dispatcher, so each call starts its own coroutine, and repeated calls can run at the same time
 * against the same shared fields.
 */
class SecurityAreasViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val repository: AlarmHubService
) : ViewModel() {
    /**
     * Starts as initialization progress and is replaced whole on each load; a load that returns no
     * areas becomes a Failure, not an empty Success.
     */
    private val securityAreas =
        MutableStateFlow<ViewModelResult<List<SecurityArea>>>(ViewModelResult.Progress.newInitializationProgress())
    val securityAreasState: StateFlow<ViewModelResult<List<SecurityArea>>> =
        securityAreas.asStateFlow()
    /**
     * Built with default settings, so there is no replay: an add or update outcome emitted while
     * nothing collects is not delivered later.
     */
    private val areaEvents = MutableSharedFlow<ViewModelResult<SecurityArea>>()
    val areaEventsState = areaEvents.asSharedFlow()
    private val alarmDevices =
        MutableStateFlow<ViewModelResult<List<AlarmDevice>>>(ViewModelResult.Progress.newInitializationProgress())
    val alarmDevicesState = alarmDevices
    private val sensorUpdates = MutableSharedFlow<ViewModelResult<Boolean>>()
    val sensorUpdatesState = sensorUpdates.asSharedFlow()
    private val deleteResults = MutableSharedFlow<ViewModelResult<Boolean>>()
    val deleteResultsState = deleteResults.asSharedFlow()
    var alarmId: String = ""
    /**
     * The area that add, update, filter and sensor reassignment work on. It is replaced by the
     * server's copy after a successful add or update, and reading it before any assignment throws.
     */
    lateinit var selectedSecurityArea: SecurityArea
    var removeSecurityArea: Boolean = false
    /**
     * Read only by deleteAlarmSecurityArea; leaving it null makes the delete emit a failure
     * without a request.
     */
    var pendingSecurityArea: SecurityArea? = null
    /**
     * Sent as options by addSensors and updateAlarmHubSecurityArea, which replace it with a fresh
     * JsonObject after use.
     */
    var requestParams: JsonObject = JsonObject()
    /**
     * A snapshot state list, so Compose readers recompose when sensors are added or removed; it
     * allows duplicates, and each copy is sent again by addSensors.
     */
    private val selectedSensors = mutableStateListOf<AlarmDevice>()

    /**
     * Rebuilt in place by filterAvailableDevices, which returns this same list, so a later call
     * also changes any list returned earlier.
     */
    val availableDevices = arrayListOf<AlarmDevice>()

    /**
     * The new area is created under the alarm id of the currently selected area, and only the name
     * goes into the request.
     */
    fun addAlarmSecurityArea(name: String) = viewModelScope.launch(dispatcher) {
        LOGGER.C("Adding alarm security area")
        // A null or blank alarm id emits a failure and returns before any request is made.
        if (selectedSecurityArea.alarmId.isNullOrBlank()) {
            areaEvents.emit(ViewModelResult.Failure.newInitializationFailure("Alarm id cannot be empty"))
            return@launch
        }
        // This call sits outside the try, so only failures raised while handling its Result reach
        // the catch below.
        val result = repository.addSecurityArea(
            alarmId = selectedSecurityArea.alarmId!!,
            addAlarmSecurityAreaRequest = AddAlarmSecurityAreaRequest(name)
        )
        try {
            when (result) {
                is Result.Success -> {
                    val area = result.value
                    // The created area becomes the selection, so a following
                    // updateAlarmHubSecurityArea or addSensors flow targets it.
                    selectedSecurityArea = area
                    areaEvents.emit(ViewModelResult.Success.newInitializationSuccess(area))
                    LOGGER.C("Successfully added security area $area")
                }

                is Result.Failure -> {
                    val failure = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = result.error,
                        suplErrCode = ErrorCodeMapper(result.error)
                    )
                    // Subscribers get only the wrapper's localized message, not the original
                    // error.
                    areaEvents.emit(ViewModelResult.Failure.newInitializationFailure(failure.localizedMessage))
                    LOGGER.f("Error adding alarm security area: ${failure.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val failure = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            areaEvents.emit(ViewModelResult.Failure.newInitializationFailure(failure.localizedMessage))
            LOGGER.f("Error adding alarm security area: ${failure.localizedMessage}")
        }
    }

    /**
     * Sends one updateDevice request per selected sensor, in list order, each setting the sensor's
     * server type and a one-element areaIDs array. With an empty selection only Progress is
     * emitted. The selection is not cleared here.
     */
    fun addSensors(areaId: String) = viewModelScope.launch(dispatcher) {
        val add = mutableListOf<AlarmDevice>()
        sensorUpdates.emit(ViewModelResult.Progress.newInitializationProgress())
        LOGGER.C("Adding sensors")
        // A failure is emitted for each failing sensor and the loop goes on, and Success depends
        // only on the last sensor. So with A, B, C where B fails, subscribers see Progress, a
        // Failure for B, then Success after C.
        selectedSensors.forEachIndexed { index, selectedSensor ->
            val areaIds = JsonArray().apply {
                add(areaId)
            }
            // Anything already put into requestParams before this call travels with the first
            // sensor only, because the object is replaced right after each request.
            requestParams.addProperty("type", AugDeviceType.toServerString(selectedSensor.deviceType))
            requestParams.add("areaIDs", areaIds)
            val result = repository.updateDevice(
                device = selectedSensor,
                updatedProperties = requestParams
            )
            // Resetting here, before the result is checked, keeps one sensor's properties out of
            // the next sensor's request, whatever the outcome.
            requestParams = JsonObject()
            try {
                when (result) {
                    is Result.Success -> {
                        val device = result.value
                        add.add(device)
                        requestParams = JsonObject()
                        // Success is reported once the last selected sensor has been updated
                        if (selectedSensors.lastIndex == index) {
                            sensorUpdates.emit(ViewModelResult.Success.newInitializationSuccess(true))
                        }
                    }

                    is Result.Failure -> {
                        val failure = ViewModelException(
                            operationType = NotificationKind.EVENT,
                            cause = result.error,
                            suplErrCode = ErrorCodeMapper(result.error)
                        )
                        sensorUpdates.emit(
                            ViewModelResult.Failure.newInitializationFailure(
                                failure.localizedMessage
                            )
                        )
                        LOGGER.f("Error adding sensors: ${failure.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val failure = ViewModelException(
                    operationType = NotificationKind.EVENT,
                    cause = e,
                    suplErrCode = ErrorCodeMapper(e)
                )
                sensorUpdates.emit(ViewModelResult.Failure.newInitializationFailure(failure.localizedMessage))
                LOGGER.f("Error adding sensors: ${failure.localizedMessage}")
            }
        }
    }

    /**
     * Exact, case-sensitive scan of the loaded areas; areas with a null or blank name are skipped,
     * so a blank name never counts as taken. It returns true at the first match.
     */
    fun hasSecurityAreaNamed(name: String): Boolean {
        // Requires the last load to have succeeded; any Progress or Failure state makes this cast
        // throw.
        val areas = (securityAreas.value as ViewModelResult.Success<List<SecurityArea>>).value
        for (area in areas) {
            if (area.name.isNullOrBlank()) {
                continue
            }
            if (area.name == name) {
                return true
            }
        }
        return false
    }

    /**
     * Deletes pendingSecurityArea on the server and reports the outcome through deleteResults; it
     * does not reload or edit the area list.
     */
    fun deleteAlarmSecurityArea() = viewModelScope.launch(dispatcher) {
        LOGGER.C("Deleting alarm security area")
        pendingSecurityArea
            .takeUnless {
                // Null, a blank alarm id or a blank area id turn the value into null, which sends
                // control to the elvis branch below.
                it == null
                        || it.alarmId.isNullOrBlank()
                        || it.areaId.isBlank()
            }
            ?.run {
                // Inside run the area is the receiver, so alarmId and areaId here are the pending
                // area's own fields, not the view model's alarmId property.
                val result = repository.deleteSecurityArea(
                    alarmId = alarmId!!,
                    areaId = areaId
                )
                try {
                    when (result) {
                        is Result.Success -> {
                            LOGGER.C("Successfully deleted security area $this")
                            deleteResults.emit(ViewModelResult.Success.newInitializationSuccess(true))
                        }

                        is Result.Failure -> {
                            val failure = ViewModelException(
                                operationType = NotificationKind.EVENT,
                                cause = result.error,
                                suplErrCode = ErrorCodeMapper(result.error)
                            )
                            LOGGER.f("Error deleting alarm security area: ${failure.localizedMessage}")
                            deleteResults.emit(
                                ViewModelResult.Failure.newInitializationFailure(
                                    failure.localizedMessage
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    val failure = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = e,
                        suplErrCode = ErrorCodeMapper(e)
                    )
                    LOGGER.f("Error deleting alarm security area: ${failure.localizedMessage}")
                    deleteResults.emit(ViewModelResult.Failure.newInitializationFailure(failure.localizedMessage))
                }
            }
            ?: run {
                // Reached only when the guard rejected the area: the run block above always ends
                // in Unit, never null.
                deleteResults.emit(
                    ViewModelResult.Failure.newInitializationFailure(
                        errorMessage = "Alarm id and area id cannot be empty"
                    )
                )
            }
    }

    /**
     * Loads all areas of the given alarm into securityAreasState, setting Progress first so
     * readers can show loading.
     */
    fun getAlarmHubSecurityAreas(
        alarmId: String,
        getFirst: Boolean = true
    ) = viewModelScope.launch(dispatcher) {
        LOGGER.C("Getting alarm hub security areas")
        securityAreas.value = ViewModelResult.Progress.newInitializationProgress()
        val result = repository.getSecurityAreas(
            alarmId = alarmId
        )
        try {
            when (result) {
                is Result.Success -> {
                    val data: List<SecurityArea> = result.value
                    if (data.isEmpty()) {
                        securityAreas.value =
                            ViewModelResult.Failure.newInitializationFailure("Alarm Hub has no security area!")
                    } else {
                        // With getFirst false, the current selection is kept even if it is not in
                        // the new list; with true, the first area returned replaces it.
                        if (getFirst) selectedSecurityArea = data.first()
                        securityAreas.value = ViewModelResult.Success.newInitializationSuccess(
                            data
                        )
                    }
                }

                is Result.Failure -> {
                    val failure = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = result.error,
                        suplErrCode = ErrorCodeMapper(result.error)
                    )
                    securityAreas.value = ViewModelResult.Failure.newInitializationFailure(
                        failure.localizedMessage
                    )
                    LOGGER.f("Error getting alarm hub security areas: ${failure.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val failure = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            securityAreas.value = ViewModelResult.Failure.newInitializationFailure(
                failure.localizedMessage
            )
            LOGGER.f("Error getting alarm hub security areas: ${failure.localizedMessage}")

        }
    }

    /**
     * Same flow as the area load, but an empty device list is published as Success rather than
     * Failure.
     */
    fun getAllAlarmDevices(alarmId: String) = viewModelScope.launch(dispatcher) {
        alarmDevices.value = ViewModelResult.Progress.newInitializationProgress()
        LOGGER.C("Getting alarm devices")
        val result = repository.getAlarmDevices(
            alarmId = alarmId
        )
        try {
            when (result) {
                is Result.Success -> {
                    val devices = result.value
                    alarmDevices.value = ViewModelResult.Success.newInitializationSuccess(devices)
                    LOGGER.C("Successfully fetched devices: $devices")
                }

                is Result.Failure -> {
                    val failure = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = result.error,
                        suplErrCode = ErrorCodeMapper(result.error)
                    )
                    alarmDevices.value = ViewModelResult.Failure.newInitializationFailure(
                        failure.localizedMessage
                    )
                    LOGGER.C("Failed to fetch devices: ${failure.localizedMessage}")
                }
            }
        } catch (e: Exception) {
            val failure = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = e,
                suplErrCode = ErrorCodeMapper(e)
            )
            alarmDevices.value = ViewModelResult.Failure.newInitializationFailure(
                failure.localizedMessage
            )
            LOGGER.C("Failed to fetch devices: ${failure.localizedMessage}")
        }
    }

    /**
     * Keeps each passed device whose type is one of six sensor types and whose id appears among
     * the selected area's devices. The outer loop over AreaId lets matches through only on the
     * value equal to the selected area's hubFirmwareAreaId, so if no value matches, the result is
     * empty. Example: devices d1 (SMOKE_SENSOR) and d2 (of another type), both listed in the area,
     * with a matching firmware id: result [d1].
     */
    fun filterAvailableDevices(devices: List<AlarmDevice>): List<AlarmDevice> {
        availableDevices.clear()
        AreaId.values().forEach { areaId ->
            devices.forEach { device ->
                selectedSecurityArea.devices.forEach { deviceFS ->
                    val condition = (
                            device.deviceType == AugDeviceType.INDOOR_CONTACT ||
                                    device.deviceType == AugDeviceType.OUTDOOR_CONTACT ||
                                    device.deviceType == AugDeviceType.ALARM_PIR_INDOOR ||
                                    device.deviceType == AugDeviceType.ALARM_PIR_OUTDOOR ||
                                    device.deviceType == AugDeviceType.BREAK_IN_SENSOR ||
                                    device.deviceType == AugDeviceType.SMOKE_SENSOR
                            )
                            && selectedSecurityArea.hubFirmwareAreaId == areaId
                            && device.getID() == deviceFS.deviceId
                    // The contains check compares by AlarmDevice equality and keeps a device
                    // listed twice in the area from being added twice.
                    if (condition && !this.availableDevices.contains(device)) {
                        this.availableDevices.add(device)
                    }
                }
            }
        }
        return this.availableDevices
    }

    /**
     * Local state only, with no server call. It splits the selected area's devices into those
     * still selected and the rest, clears the selection, then looks up areaId in the loaded list.
     * Example: selected area [d1,d2,d3], selected sensor d2, target area T [d9]: with
     * changeSecurityArea, the selection becomes T with [d9,d2]; without it, it becomes the old
     * area with [d1,d3]. If no area has areaId, the selection is unchanged, but the sensors are
     * still cleared.
     */
    fun updateSecurityAreaSensors(
        areaId: String,
        changeSecurityArea: Boolean
    ) {
        // Split the selected area's devices into those still among the selected sensors and the rest
        val devices = mutableListOf<SecurityArea.AlarmAreaDevice>()
        val excludedDevices = mutableListOf<SecurityArea.AlarmAreaDevice>()
        selectedSecurityArea.devices.forEach { device ->
            var exclude = true
            selectedSensors.forEach { sensor ->
                if (device.deviceId == sensor.getID()) {
                    exclude = false
                }
            }
            if (exclude) {
                excludedDevices.add(device)
            } else {
                devices.add(device)
            }
        }
        // Must come after the split, which reads selectedSensors, and before the lookup below,
        // which needs a Success area state.
        clearSelectedSensors()
        (securityAreas.value as ViewModelResult.Success<List<SecurityArea>>).value.forEach { securityArea ->
            if (securityArea.areaId == areaId) {
                val areaDevices = securityArea.devices.toMutableList()
                areaDevices.addAll(devices)
                if (changeSecurityArea) {
                    selectedSecurityArea = securityArea.copy(devices = areaDevices)
                } else {
                    selectedSecurityArea = selectedSecurityArea.copy(devices = excludedDevices)
                }
            }
        }
    }

    /**
     * Removes every selected sensor; addSensors and updateSecurityAreaSensors work on whatever is
     * in this list when they run.
     */
    fun clearSelectedSensors() = selectedSensors.clear()

    fun addSelectedSensor(sensor: AlarmDevice) {
        selectedSensors.add(sensor)
    }

    fun removeSelectedSensor(sensor: AlarmDevice) {
        // Removes only the first equal entry, so a sensor added twice stays selected once.
        selectedSensors.remove(sensor)
    }

    /**
     * Returns the backing state list itself as a read-only type, so it reflects later adds and
     * removes.
     */
    fun getSelectedSensors(): List<AlarmDevice> = selectedSensors

    /**
     * Sends whatever the caller put into requestParams as the updated properties of the selected
     * area; on success, the server's copy becomes the selection.
     */
    fun updateAlarmHubSecurityArea() = viewModelScope.launch(dispatcher) {
        LOGGER.C("Updating alarm hub security area")
        // A null or blank alarm id, or a blank area id, emits a failure and skips the request.
        if (selectedSecurityArea.alarmId.isNullOrBlank() || selectedSecurityArea.areaId.isBlank()) {
            areaEvents.emit(
                ViewModelResult.Failure.newInitializationFailure(
                    errorMessage = "Alarm id and area id cannot be empty"
                )
            )
        } else {
            val result = repository.updateSecurityArea(
                alarmId = selectedSecurityArea.alarmId!!,
                areaId = selectedSecurityArea.areaId,
                updatedProperties = requestParams
            )
            try {
                when (result) {
                    is Result.Success -> {
                        val area = result.value
                        selectedSecurityArea = area
                        areaEvents.emit(ViewModelResult.Success.newInitializationSuccess(area))
                    }

                    is Result.Failure -> {
                        val failure = ViewModelException(
                            operationType = NotificationKind.EVENT,
                            cause = result.error,
                            suplErrCode = ErrorCodeMapper(result.error)
                        )
                        areaEvents.emit(ViewModelResult.Failure.newInitializationFailure(failure.localizedMessage))
                        LOGGER.f("Error updating alarm hub security area: ${failure.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val failure = ViewModelException(
                    operationType = NotificationKind.EVENT,
                    cause = e,
                    suplErrCode = ErrorCodeMapper(e)
                )
                areaEvents.emit(ViewModelResult.Failure.newInitializationFailure(failure.localizedMessage))
                LOGGER.f("Error updating alarm hub security area: ${failure.localizedMessage}")
            }
        }
        // Runs after both branches, so properties prepared for a rejected or failed update are
        // discarded too.
        requestParams = JsonObject()
    }

    companion object {
        /**
         * One logger shared by all instances of this view model.
         */
        private val LOGGER: Logger4 = LoggerProvider.k(Companion::class.java)
    }
}
