/*
 * Loads the list of device locations for a house and saves a chosen location to one device.
 * Progress goes out through one state flow, and the save result goes out through a separate event
 * flow. Both operations follow the same steps. Each refuses to start while the state is Loading,
 * then switches to Loading on the injected dispatcher. It checks the ids it needs, calls the
 * settings repository, and maps Result.Success or Result.Failure to a new state. houseId is used
 * only for fetching, and systemId and deviceId only for saving.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.request.WAHubUpdateRequest
import com.bradalia.luna.windowactuators.model.settings.LocationListError
import com.bradalia.luna.windowactuators.model.settings.SaveDeviceLocationError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.WindowActuatorSettingsRepository
import unnamed.WindowSystemRepository

class WADeviceLocationViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val waRepository: WindowActuatorSettingsRepository,
    private val systemRepository: WindowSystemRepository,
    val houseId: String,
    private val systemId: String,
    private val deviceId: String,
    private val deviceType: AugDeviceType
) : ViewModel() {


    /**
     * Starts as Success.idle wrapping UiState.Idle. Both operations and resetState replace the
     * whole value through update and never merge it with the previous one.
     */
    private val mutableState = MutableStateFlow<ViewModelState<UiState>>(ViewModelState.Success.idle(UiState.Idle))
    val state: StateFlow<ViewModelState<UiState>> = mutableState.asStateFlow()


    /**
     * Screen content carried inside ViewModelState. LocationsData holds the fetched list. Loading
     * is also the state a successful save leaves behind, not only a fetch in progress.
     */
    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        data class LocationsData(val customLocation: List<UniversalDeviceLocation>) : UiState()
    }


    // Emits whether saving the device location succeeded
    private val eventChannel = MutableSharedFlow<Boolean>()
    /**
     * The default MutableSharedFlow keeps no replay, so a result emitted while nothing collects is
     * lost, and emit waits until active collectors take it.
     */
    val eventFlow: SharedFlow<Boolean> = eventChannel.asSharedFlow()


    companion object {
        private val logger: Logger = LoggerFactory.getLogger(WADeviceLocationViewModel::class.java.simpleName)
    }

    /**
     * Moves out of a Failure or finished state back to Idle. Because Idle is not Loading, both
     * operations can start again afterwards.
     */
    fun resetState() {
        mutableState.update { ViewModelState.Success.idle(UiState.Idle) }
    }

    fun getDeviceLocations() {
        val currentState = mutableState.value
        // The check runs before launching, while Loading is set inside the coroutine, so it only
        // blocks calls made after that coroutine has started.
        if (currentState is ViewModelState.Loading) {
            logger.warn("saveHouseLocationForHouseId processing")
            return
        }
        viewModelScope.launch(dispatcher) {

            mutableState.update { ViewModelState.Loading.loading("get_device_locations") }

            // An empty houseId fails with WrongIdError before any repository call. Unlike the save
            // path, nothing is emitted on eventFlow.
            if ((houseId.isEmpty()))  {
                logger.error("getDeviceLocationsByHouseId WrongIdError")
                mutableState.update { ViewModelState.Failure.error("", LocationListError.WrongIdError) }
                return@launch
            }

            val response = waRepository.getDeviceLocations(houseId)
            // Only the mapping of the response sits inside try. A Result.Failure and an exception
            // caught here both end in FetchLocationError with an empty message.
            try {
                when (response) {
                    is Result.Success -> {
                        val locations = response.value
                        // An empty list still counts as success and yields LocationsData with no
                        // entries.
                        mutableState.update { ViewModelState.Success.step(UiState.LocationsData(locations)) }

                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            ErrorCategory.EVENT,
                            response.error,
                            ErrorCodeMapper.invoke(response.error),
                        )
                        logger.error("getDeviceLocationsByHouseId FetchLocationError")
                        mutableState.update { ViewModelState.Failure.error("", LocationListError.FetchLocationError) }
                        return@launch
                    }
                }
            } catch(ex: Exception) {
                val exception = ViewModelException(
                    ErrorCategory.EVENT,
                    ex,
                    ErrorCodeMapper.invoke(ex),
                )
                logger.error("getDeviceLocationsByHouseId FetchLocationError")
                mutableState.update { ViewModelState.Failure.error("", LocationListError.FetchLocationError) }
            }
        }
    }

    fun saveHouseLocationForHouseId(
        locationId: String
    ) {
        val currentState = mutableState.value
        if (currentState is ViewModelState.Loading) {
            logger.warn("saveHouseLocationForHouseId processing")
            return
        }
        viewModelScope.launch(dispatcher) {
            mutableState.update { ViewModelState.Loading.loading("save_device_location") }

            // If either id is empty, the save fails with WrongIdError and also emits false, so a
            // caller listening to either flow hears about it.
            if ((systemId.isEmpty() || deviceId.isEmpty()))  {
                logger.error("saveHouseLocationForHouseId WrongIdError")
                mutableState.update { ViewModelState.Failure.error("", SaveDeviceLocationError.WrongIdError) }
                eventChannel.emit(false)
                return@launch
            }

            // Only locationId goes into the request. deviceType is passed in the string form
            // produced by AugDeviceType.toServerString.
            val request = WAHubUpdateRequest(locationId = locationId)
            val response = waRepository.updateDevice(
                request,
                systemId,
                AugDeviceType.toServerString(deviceType),
                deviceId
            )
            try {
                when (response) {
                    is Result.Success -> {
                        // The system is refreshed before the state changes and true is emitted. If
                        // refreshSystem throws, the catch below reports SaveLocationError and
                        // false even though updateDevice succeeded.
                        systemRepository.refreshSystem(systemId)
                        // Ends on UiState.Loading rather than LocationsData, so the list is not
                        // shown again until getDeviceLocations runs. The outer state is Success,
                        // so the guard lets new calls through.
                        mutableState.update { ViewModelState.Success.step(UiState.Loading) }
                        eventChannel.emit(true)
                    }
                    is Result.Failure -> {
                        val ex = response.error
                        val exception = ViewModelException(
                            ErrorCategory.EVENT,
                            ex,
                            ErrorCodeMapper.invoke(ex),
                        )
                        logger.error("saveHouseLocationForHouseId SaveLocationError")
                        mutableState.update { ViewModelState.Failure.error("", SaveDeviceLocationError.SaveLocationError) }
                        eventChannel.emit(false)
                        return@launch
                    }
                }
            } catch(ex: Exception) {
                // A caught exception also emits false, so each failing path after the id check
                // sends false on eventFlow.
                val exception = ViewModelException(
                    ErrorCategory.EVENT,
                    ex,
                    ErrorCodeMapper.invoke(ex),
                )
                logger.error("saveHouseLocationForHouseId SaveLocationError")
                mutableState.update { ViewModelState.Failure.error("", SaveDeviceLocationError.SaveLocationError) }
                eventChannel.emit(false)
            }
        }
    }


}
