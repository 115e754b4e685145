/*
 * Validates a custom location name and creates that location for a house through the window
 * actuator settings repository, publishing every step through one read-only state flow.
 * verifyLocationName only checks the 1 to 40 character rule and emits NameValid or a LengthError
 * failure. checkForCustomLocation repeats the check, calls addHouseLocation on the injected
 * dispatcher, and emits CustomLocationSelected or a failure. Both methods share mutableUiState,
 * and while it holds Loading both return without doing anything. resetState puts the flow back to
 * Idle.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.AddHouseLocationRequest
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.settings.SetCustomLocationError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import org.slf4j.LoggerFactory
import unnamed.WindowActuatorSettingsRepository

class WACreateCustomLocationViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val waRepository: WindowActuatorSettingsRepository,
    private val houseId: String
) : ViewModel() {
    /**
     * Single source of UI state; it starts as an Idle success state and every method below
     * replaces it.
     */
    private val mutableUiState: MutableStateFlow<ViewModelState<CreateLocationState>> = MutableStateFlow(
        ViewModelState.Success.state(CreateLocationState.Idle)
    )
    val uiState = mutableUiState.asStateFlow()

    /**
     * Outcomes the screen reacts to: nothing yet, a name that passed the length check, or a
     * location the server created.
     */
    sealed class CreateLocationState {
        object Idle : CreateLocationState()
        object NameValid : CreateLocationState()
        data class CustomLocationSelected(val locationId: String, val locationName: String) : CreateLocationState()
    }

    /**
     * Runs on viewModelScope's default dispatcher. While a create request is Loading it does
     * nothing. For example, "" or a 41-character name gives LengthError, while "Kitchen" gives
     * NameValid.
     */
    fun verifyLocationName(locationName: String) = viewModelScope.launch {
        if (mutableUiState.value is ViewModelState.Loading) {
            logger.info("verifyLocationName processing")
            return@launch
        }

        if (locationName.isEmpty() || locationName.length > 40) {
            logger.error("custom location name length error")
            mutableUiState.value = ViewModelState.Failure.create("", SetCustomLocationError.LengthError)
            return@launch
        }

        mutableUiState.value = ViewModelState.Success.event(CreateLocationState.NameValid)
    }

    fun checkForCustomLocation(locationName: String) = viewModelScope.launch(dispatcher) {
        // getAndUpdate swaps in Loading and returns the previous value in one atomic step. If the
        // previous value was already Loading, another call owns the request and this one returns.
        // Two concurrent calls therefore cannot both reach the repository.
        if (mutableUiState.getAndUpdate {
                if (it is ViewModelState.Loading) it else ViewModelState.Loading.create("set_custom_device_location")
            } is ViewModelState.Loading) {
            logger.info("checkForCustomLocation processing")
            return@launch
        }

        mutableUiState.value = ViewModelState.Loading.create("set_custom_device_location")

        // An empty house id fails with OtherError before any network call. Any Failure replaces
        // Loading, so later calls are not blocked.
        if (houseId.isEmpty()) {
            logger.error("house id error")
            mutableUiState.value = ViewModelState.Failure.create("", SetCustomLocationError.OtherError)
            return@launch
        }

        // Same 1 to 40 length rule as verifyLocationName, checked again because this method can be
        // called without it.
        if (locationName.isEmpty() || locationName.length > 40) {
            logger.error("custom location name length error")
            mutableUiState.value = ViewModelState.Failure.create("", SetCustomLocationError.LengthError)
            return@launch
        }

        val request = AddHouseLocationRequest(locationName)
        val result = waRepository.addHouseLocation(request, houseId)
        try {
            when (result) {
                is Result.Success -> {
                    val location: UniversalDeviceLocation = result.value
                    // A null id or name in the server response becomes an empty string.
                    mutableUiState.value = ViewModelState.Success.event(
                        CreateLocationState.CustomLocationSelected(location.locationId ?: "", location.locationName ?: "")
                    )
                }
                is Result.Failure -> {
                    val exception = ViewModelException(ErrorCategory.EVENT, result.error, ErrorCodeMapper(result.error), null)
                    // The status code is read only when the exception's cause is a retrofit
                    // HttpException. Any other error leaves code null and falls to OtherError.
                    val code = (exception.cause as? HttpException)?.code()
                    // HTTP 409 Conflict: a location with this name already exists
                    if (code == 409) {
                        mutableUiState.value = ViewModelState.Failure.create("", SetCustomLocationError.DuplicateError)
                    } else {
                        mutableUiState.value = ViewModelState.Failure.create("", SetCustomLocationError.OtherError)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while handling the result go through the same 409 / other mapping
            // as Result.Failure.
            val exception = ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e), null)
            val code = (exception.cause as? HttpException)?.code()
            if (code == 409) {
                mutableUiState.value = ViewModelState.Failure.create("", SetCustomLocationError.DuplicateError)
            } else {
                mutableUiState.value = ViewModelState.Failure.create("", SetCustomLocationError.OtherError)
            }
        }
    }
    companion object {
        /**
         * Logger named with the class's simple name, shared by all instances.
         */
        private val logger = LoggerFactory.getLogger(WACreateCustomLocationViewModel::class.java.simpleName)
    }

    /**
     * Also clears a Loading value, which lets both methods run again.
     */
    fun resetState() {
        mutableUiState.value = ViewModelState.Success.state(CreateLocationState.Idle)
    }
}
