/*
 * Holds the state of a screen that picks, saves and creates locations for one house, exposed as
 * two state flows. getHouseLocations fills the change state once from the repository and
 * preselects the location whose name matches the initial name. setSelectedLocation and
 * saveDeviceLocation then rewrite that Success state through copy, and the save request itself is
 * a suspend function supplied by the caller. createLocationInHouse adds a location through the
 * repository, puts it at the front of the cached list and reports the result on the separate
 * create state, which clearChangeSaved resets along with the save flag.
 */
package com.bradalia.luna.ui.common.universal.location.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.AddHouseLocationRequest
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ErrorCodeMapper
import unnamed.HouseRepository
import unnamed.LoggerProvider
import unnamed.NotificationKind

/**
 * houseId scopes every repository call, and initialSelectedLocationName is read only when the list
 * is first loaded; the injected dispatcher is used by loading and saving but not by
 * createLocationInHouse.
 */
class UniversalLocationViewModel(
    private val houseId: String,
    private val initialSelectedLocationName: String?,
    private val dispatcher: CoroutineDispatcher,
    private val houseRepository: HouseRepository,
) : ViewModel() {

    /**
     * Starts as an initialization Progress around an empty view state, so currentChangeState
     * returns null until the first successful load and every change made before then is silently
     * skipped.
     */
    private val _deviceLocationsState =
        MutableStateFlow<OperationResult<ChangeDeviceLocationViewState>>(
            OperationResult.Progress.newInitializationProgress(
                ChangeDeviceLocationViewState()
            )
        )
    val changeState = _deviceLocationsState.asStateFlow()

    /**
     * Null means no create result is waiting; otherwise it holds the Progress, Success or Failure
     * of the latest createLocationInHouse call.
     */
    private val _createLocationState =
        MutableStateFlow<OperationResult<CreateHouseLocationViewState>?>(
            null
        )
    val createState = _createLocationState.asStateFlow()

    fun getHouseId() = houseId

    fun getInitialSelectedLocationName() = initialSelectedLocationName

    /**
     * Returns an empty list while locations are loading, after a failed load, or before any load.
     */
    fun getDeviceLocations(): List<UniversalDeviceLocation> {
        return currentChangeState()?.value?.locations ?: listOf()
    }

    /**
     * The as? cast yields null whenever the state is Progress or Failure, which is how callers
     * here detect that no loaded view state exists.
     */
    fun currentChangeState(): OperationResult.Success<ChangeDeviceLocationViewState>? {
        return _deviceLocationsState.value as? OperationResult.Success
    }

    /**
     * Any choice, including null or the location already saved, turns the save button on.
     */
    fun setSelectedLocation(newLocation: UniversalDeviceLocation?) {
        LOGGER.d("setSelectedLocation: $newLocation")
        currentChangeState()?.value?.copy(
            selectedLocation = newLocation,
            isSaveButtonEnabled = true
        )?.also { newState ->
            _deviceLocationsState.update {
                OperationResult.Success.newEventSuccess(newState)
            }
        }
    }

    fun getHouseLocations(): Job {
        return viewModelScope.launch(dispatcher) {
            LOGGER.d("getHouseLocations")

            // Only a cached Success with a non-empty list skips the fetch; a house that returned
            // no locations is fetched again on every call.
            val currentState = currentChangeState()
            if (currentState != null) {
                if (currentState.value.locations.isNotEmpty()) {
                    LOGGER.d("getHouseLocations returning cache")
                    return@launch
                }
            }
            // Replacing the state with Progress drops the current selection and save flags, and
            // makes saveDeviceLocation refuse to run until the fetch ends.
            _deviceLocationsState.update {
                OperationResult.Progress.newInitializationProgressStart()
            }

            when (val deviceLocationsResult = houseRepository.fetchDeviceLocations(getHouseId())) {
                is Result.Failure -> {
                    LOGGER.e(
                        "getHouseLocations failure: ${deviceLocationsResult.error.message}",
                        deviceLocationsResult.error
                    )
                    _deviceLocationsState.update {
                        // The failure carries only the cause and no message; getDeviceLocations
                        // then returns an empty list.
                        OperationResult.Failure.newInitializationFailureWithCause(
                            null,
                            deviceLocationsResult.error
                        )
                    }
                }
                is Result.Success -> {
                    val availableLocations = deviceLocationsResult.value.toMutableList()
                    // Matches on exact name after removing nameless entries, so a null initial
                    // name selects nothing instead of matching a location with a null name. With
                    // initial name "Kitchen" and locations [Hall, Kitchen, Kitchen], the first
                    // Kitchen is chosen.
                    val selectedLocation =
                        availableLocations.filter { deviceLocation -> deviceLocation.locationName != null }
                            .firstOrNull { deviceLocation ->
                                deviceLocation.locationName == getInitialSelectedLocationName()
                            }
                    LOGGER.w("getHouseLocations success, currently selected location: $selectedLocation")
                    _deviceLocationsState.update {
                        // Selected and old location start equal, and the save button is enabled
                        // right away even though nothing has changed yet.
                        OperationResult.Success.newEventSuccess(
                            ChangeDeviceLocationViewState(
                                locations = availableLocations,
                                selectedLocation = selectedLocation,
                                oldLocation = selectedLocation,
                                isSaveButtonEnabled = true
                            )
                        )
                    }
                }
            }
        }
    }

    fun saveDeviceLocation(
        saveDeviceLocationFunction: suspend (UniversalDeviceLocation?) -> Result<SuccessResponse>,
    ): Job {
        return viewModelScope.launch(dispatcher) {
            LOGGER.d("saveDeviceLocation")
            // The state starts as Progress and returns to it while locations load, so a save
            // requested before the first successful load, during a reload, or while another save
            // runs, is dropped rather than queued.
            if (_deviceLocationsState.value is OperationResult.Progress ||
                currentChangeState()?.value?.isSaveInProgress == true
            ) {
                LOGGER.w("saveLocation is Processing")
                return@launch
            }
            // Set from the state read at the start of the save, so the request uses the selection
            // as it stood then even if the user picks another location while it runs.
            var selectedLocation: UniversalDeviceLocation? = null

            // Marks the start of the 500 ms minimum that delayUntilMinimum enforces before the
            // result is shown.
            val operationStartTime = System.currentTimeMillis()

            // If the state is a Failure, this block is skipped and the save function receives
            // null.
            currentChangeState()?.also { currentState ->
                _deviceLocationsState.update {
                    selectedLocation = currentState.value.selectedLocation
                    OperationResult.Success.newEventSuccess(
                        currentState.value.copy(
                            isSaveInProgress = true,
                            isSaveButtonEnabled = false
                        )
                    )
                }
            }

            // A thrown-back Result.Failure and a response whose responseSuccess() is false end the
            // same way, with the button enabled again and isSavedSuccessfully set to false.
            when (val saveLocationChangeResult = saveDeviceLocationFunction(selectedLocation)) {
                is Result.Failure -> {
                    LOGGER.w("saveLocation Failure: ${saveLocationChangeResult.error.message}")
                    // A request that returns after 120 ms waits another 380 ms, so the in-progress
                    // state is visible for at least 500 ms.
                    delayUntilMinimum(operationStartTime)
                    // The state is read again after the delay, so a selection made during the
                    // request is kept in the copy.
                    currentChangeState()?.also { currentState ->
                        _deviceLocationsState.update {
                            OperationResult.Success.newEventSuccess(
                                currentState.value.copy(
                                    isSaveInProgress = false,
                                    isSavedSuccessfully = false,
                                    isSaveButtonEnabled = true
                                )
                            )
                        }
                    }
                }
                is Result.Success -> {
                    delayUntilMinimum(operationStartTime)
                    // Only this branch moves oldLocation to the current selection and leaves the
                    // button disabled until setSelectedLocation runs again.
                    if (saveLocationChangeResult.value.responseSuccess()) {
                        LOGGER.d("saveLocation Success")
                        currentChangeState()?.also { currentState ->
                            _deviceLocationsState.update {
                                OperationResult.Success.newEventSuccess(
                                    currentState.value.copy(
                                        isSaveInProgress = false,
                                        isSavedSuccessfully = true,
                                        oldLocation = currentState.value.selectedLocation,
                                        isSaveButtonEnabled = false
                                    )
                                )
                            }
                        }
                    } else {
                        LOGGER.w("saveLocation Failure: ${saveLocationChangeResult.value.message}")
                        currentChangeState()?.also { currentState ->
                            _deviceLocationsState.update {
                                OperationResult.Success.newEventSuccess(
                                    currentState.value.copy(
                                        isSaveInProgress = false,
                                        isSavedSuccessfully = false,
                                        isSaveButtonEnabled = true
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets isSavedSuccessfully back to null and clears the create result together, so calling this
     * after a save also discards any pending create result.
     */
    fun clearChangeSaved() {
        LOGGER.d("clearChangeSaved")
        val currentState = currentChangeState()
        if (currentState != null)
            _deviceLocationsState.update {
                OperationResult.Success.newEventSuccess(
                    currentState.value.copy(isSavedSuccessfully = null)
                )
            }
        _createLocationState.update { null }
    }

    fun createLocationInHouse(locationName: String): Job {
        // Runs on viewModelScope's default dispatcher, not the injected one.
        return viewModelScope.launch {
            LOGGER.d("createLocationInHouse $locationName")
            // Blocks only a second create while one is running; a save or load in progress does
            // not stop it.
            if (createState.value is OperationResult.Progress) {
                LOGGER.w("createLocationInHouse processing")
                return@launch
            }
            val startTime = System.currentTimeMillis()
            _createLocationState.update {
                OperationResult.Progress.newInitializationProgressStart()
            }

            val createdLocationResult = houseRepository.addLocation(
                getHouseId(),
                AddHouseLocationRequest(locationName)
            )
            // The try covers only the handling of the returned result, and the addLocation call
            // above is outside it.
            try {
                when (createdLocationResult) {
                    is Result.Success -> {
                        val location = createdLocationResult.value
                        // A missing id or name from the response becomes an empty string.
                        val createdLocation = UniversalDeviceLocation(
                            location.locationId ?: "",
                            location.locationName ?: ""
                        )
                        // The new location is added to the cache only if locations are loaded: [A,
                        // B] becomes [New, A, B]. Otherwise it appears only on the create state.
                        val state = currentChangeState()
                        if (state != null) {
                            val currentLocations = state.value.locations.toMutableList()
                            currentLocations.add(0, createdLocation)
                            LOGGER.d("Created and added to cache $createdLocation")
                            currentChangeState()?.also { currentState ->
                                _deviceLocationsState.update {
                                    OperationResult.Success.newEventSuccess(
                                        currentState.value.copy(locations = currentLocations)
                                    )
                                }
                            }
                        }
                        delayUntilMinimum(startTime)
                        _createLocationState.update {
                            OperationResult.Success.newEventSuccess(
                                CreateHouseLocationViewState(createdLocation)
                            )
                        }
                    }
                    is Result.Failure -> {
                        // The failure state gets the message and cause of this wrapper built with
                        // ErrorCodeMapper, not the raw repository error.
                        val exception = ViewModelException(
                            NotificationKind.EVENT,
                            createdLocationResult.error,
                            ErrorCodeMapper(createdLocationResult.error)
                        )
                        LOGGER.e("Error creating location: $locationName in house: ${getHouseId()}")
                        delayUntilMinimum(startTime)
                        _createLocationState.update {
                            OperationResult.Failure.newInitializationFailureWithCause(
                                exception.message,
                                exception.cause
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while handling the result are wrapped the same way and
                // published as a create failure after the same minimum delay.
                val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                LOGGER.e("Error creating location: $locationName in house: ${getHouseId()}")
                delayUntilMinimum(startTime)
                _createLocationState.update {
                    OperationResult.Failure.newInitializationFailureWithCause(
                        exception.message,
                        exception.cause
                    )
                }
            }
        }
    }

    // Waits until at least 500 ms have passed since the operation started.
    private suspend fun delayUntilMinimum(operationStartTime: Long) {
        // Measured with the wall clock. Started 200 ms ago, it waits 300 ms; started 600 ms ago,
        // it returns at once.
        val elapsedTime = System.currentTimeMillis() - operationStartTime
        if (elapsedTime < 500) {
            delay(500 - elapsedTime)
        }
    }

    /**
     * isSavedSuccessfully is null while no save result is waiting, then true or false until
     * clearChangeSaved. oldLocation is the selection from the last load or the last successful
     * save.
     */
    data class ChangeDeviceLocationViewState(
        val locations: List<UniversalDeviceLocation> = listOf(),
        val isSaveInProgress: Boolean = false,
        val isSavedSuccessfully: Boolean? = null,
        val oldLocation: UniversalDeviceLocation? = null,
        val selectedLocation: UniversalDeviceLocation? = null,
        val isSaveButtonEnabled: Boolean = false
    )

    /**
     * Published on the create state when a create succeeds, holding the location that was added.
     */
    data class CreateHouseLocationViewState(
        val createdLocation: UniversalDeviceLocation?
    )

    companion object {
        /**
         * Log entries are tagged with the class's simple name.
         */
        private val LOGGER = LoggerProvider.getLogger(UniversalLocationViewModel::class.java.simpleName)
    }
}
