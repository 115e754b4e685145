/*
 * Drives the step that names and creates a custom location for a house. The caller sets a house
 * id, may check a name with verifyLocationName, then calls createNewLocation, which posts the
 * request through the repository. Each outcome goes onto one state flow as a ViewModelState:
 * LocationState carries the success step and SetCustomLocationError the failure reason. Both
 * launch methods do nothing while the state is Loading. setHouseId must run first, because an
 * empty house id fails createNewLocation.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.AddHouseLocationRequest
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.SetCustomLocationError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import org.slf4j.LoggerFactory
import unnamed.NotificationKind
import unnamed.HouseRepository

class WASetupCreateLocationViewModel(
    private val waRepository: HouseRepository
) : ViewModel() {

    companion object {
        private val logger = LoggerFactory.getLogger(WASetupCreateLocationViewModel::class.java.simpleName)
    }

    /**
     * Starts as a success wrapping Idle, so the first call is not taken for one already in
     * progress.
     */
    private val mutableState = MutableStateFlow<ViewModelState<LocationState>>(
        ViewModelState.Success.uiState(LocationState.Idle)
    )
    val state = mutableState.asStateFlow()

    /**
     * Stays empty until setHouseId runs; createNewLocation reports an empty id as ParameterError
     * and sends no request.
     */
    private var houseId: String = ""

    /**
     * Validates the house id and name, calls addLocation, and maps the result onto state. The
     * Loading guard plus the Loading update make a second tap during the request a no-op.
     */
    fun createNewLocation(locationName: String) = viewModelScope.launch {
        if (state.value is ViewModelState.Loading) {
            logger.info("checkForCustomLocation processing")
            return@launch
        }
        // Set before validation, so each later path replaces Loading with a success or failure;
        // otherwise both launch methods would keep returning early.
        mutableState.update { ViewModelState.Loading.forOperation("set_custom_device_location") }
        if (houseId.isEmpty()) {
            logger.error("house id error")
            mutableState.update {
                ViewModelState.Failure.withEventData("", eventData = SetCustomLocationError.ParameterError)
            }
            return@launch
        }
        // Names must be 1 to 40 UTF-16 characters long: an empty name or a 41-character name fails
        // with LengthError, while 40 characters pass.
        if (locationName.isEmpty() || locationName.length > 40) {
            logger.error("custom location name length error")
            mutableState.update {
                ViewModelState.Failure.withEventData("", eventData = SetCustomLocationError.LengthError)
            }
            return@launch
        }

        val request = AddHouseLocationRequest(locationName = locationName)
        val result = waRepository.addLocation(houseId, request)
        val eventType = NotificationKind.EVENT
        // Error code handed to ViewModelException for a failure.
        val errorCodeMapper: (Throwable) -> Int = { 0 }
        try {
            when (result) {
                is Result.Success -> {
                    // A null id or name from the server becomes an empty string in the selected
                    // state.
                    val location: UniversalDeviceLocation = result.value
                    mutableState.update {
                        ViewModelState.Success.uiStateStepUpdate(
                            LocationState.CustomLocationSelected(
                                locationId = location.locationId.orEmpty(),
                                locationName = location.locationName.orEmpty()
                            )
                        )
                    }
                    ViewModelState.Success(eventType, Unit, null)
                }
                is Result.Failure -> {
                    val exception = ViewModelException(
                        eventType, result.error, errorCodeMapper(result.error), null
                    )
                    mutableState.update {
                        // Only an HttpException cause yields a status code. For example, 409 maps
                        // to DuplicateError, while a network error or an unlisted code such as 500
                        // gives OtherError.
                        val statusCode = (exception.cause as? HttpException)?.code()
                        ViewModelState.Failure.withEventData(
                            "",
                            eventData = when (statusCode) {
                                400 -> SetCustomLocationError.InvalidHouseIdError
                                403 -> SetCustomLocationError.ForbiddenError
                                404 -> SetCustomLocationError.HouseNotFoundError
                                409 -> SetCustomLocationError.DuplicateError
                                else -> SetCustomLocationError.OtherError
                            }
                        )
                    }
                    ViewModelState.Failure(exception)
                }
            }
        } catch (e: Exception) {
            // Applies the same status-code mapping as the Failure branch to exceptions thrown
            // inside the try block.
            val exception = ViewModelException(eventType, e, errorCodeMapper(e), null)
            mutableState.update {
                val statusCode = (exception.cause as? HttpException)?.code()
                ViewModelState.Failure.withEventData(
                    "",
                    eventData = when (statusCode) {
                        400 -> SetCustomLocationError.InvalidHouseIdError
                        403 -> SetCustomLocationError.ForbiddenError
                        404 -> SetCustomLocationError.HouseNotFoundError
                        409 -> SetCustomLocationError.DuplicateError
                        else -> SetCustomLocationError.OtherError
                    }
                )
            }
            ViewModelState.Failure(exception)
        }
    }

    /**
     * Only stores the id and leaves state untouched; call it before createNewLocation.
     */
    fun setHouseId(selectedHouseId: String) {
        houseId = selectedHouseId
    }

    /**
     * Checks only the 1 to 40 character rule locally, with no repository call, then moves to
     * NameVerified. Unlike createNewLocation, it never sets Loading.
     */
    fun verifyLocationName(locationName: String) = viewModelScope.launch {
        if (state.value is ViewModelState.Loading) {
            logger.info("verifyLocationName processing")
            return@launch
        }
        if (locationName.isEmpty() || locationName.length > 40) {
            logger.error("custom location name length error")
            mutableState.update {
                ViewModelState.Failure.withEventData("", eventData = SetCustomLocationError.LengthError)
            }
            return@launch
        }
        mutableState.update {
            ViewModelState.Success.uiStateStepUpdate(LocationState.NameVerified)
        }
    }

    /**
     * Success steps: Idle at start, NameVerified after the local check, and CustomLocationSelected
     * with the server's id and name after creation.
     */
    sealed class LocationState {
        object Idle : LocationState()
        object NameVerified : LocationState()
        data class CustomLocationSelected(
            val locationId: String,
            val locationName: String
        ) : LocationState()
    }
}
