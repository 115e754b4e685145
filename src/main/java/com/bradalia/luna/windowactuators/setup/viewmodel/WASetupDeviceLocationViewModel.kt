/*
 * Holds the device-location step of setup as a state flow. A house id is set first;
 * getDeviceLocations then fetches that house's locations from the repository and publishes
 * loading, list or failure states, and continueWithHouseLocation publishes the chosen location.
 * Both actions run in viewModelScope, refuse to start while the state is Loading, and fail with
 * WrongIdError when no house id has been set. The UI reads getObservableState for states and
 * getBannerFlow for one-shot banner events, and resetLocationsState returns to the initial state.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.LocationListError
import com.bradalia.luna.windowactuators.model.setup.SaveDeviceLocationError
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.BannerState
import unnamed.NotificationKind
import unnamed.ErrorCodeMapper
import org.slf4j.LoggerFactory
import unnamed.HouseRepository

class WASetupDeviceLocationViewModel(private val waRepository: HouseRepository) : ViewModel() {

    /**
     * Empty until setSelectedHouseId is called, and both actions treat an empty id as no house
     * chosen, so that setter must run before either action.
     */
    private var selectedHouseId: String = ""

    sealed class LocationState {
        object LocationsLoading : LocationState()
        data class LocationsData(val customLocation: List<UniversalDeviceLocation>) :
                LocationState()
        data class LocationsDataSelected(val selectedLocation: UniversalDeviceLocation?) : LocationState()
    }

    /**
     * Starts as a Success wrapping LocationsLoading rather than ViewModelState.Loading, so the
     * Loading guards let the first call through.
     */
    private val locationsState = MutableStateFlow<ViewModelState<LocationState>>(
            ViewModelState.Success.initial(LocationState.LocationsLoading)
    )

    private val observableState = locationsState.asStateFlow()
    /**
     * A shared flow with no replay or buffer: an event emitted while nothing collects is dropped,
     * and emit waits until active collectors have taken it.
     */
    private val bannerEvents = MutableSharedFlow<BannerState>()
    private val bannerFlow = bannerEvents.asSharedFlow()

    /** Fetch the device locations of the selected house
     *
     * - Updates locationsState accordingly with Loading|Failure|Success states
     * */
    fun getDeviceLocations() = viewModelScope.launch {
        // A call made while a fetch or save is in progress is logged and dropped.
        if (locationsState.value is ViewModelState.Loading) {
            logger.warn("processing at getDeviceLocations in WASetupDeviceLocationViewModel")
            return@launch
        }
        locationsState.update { ViewModelState.Loading.forAction("get_device_locations") }

        // Checked after entering Loading, so this failure replaces the Loading state rather than
        // leaving it in place and blocking later calls.
        if (selectedHouseId.isEmpty()) {
            logger.error("getDeviceLocations WrongIdError")
            locationsState.update {
                ViewModelState.Failure.withError("", LocationListError.WrongIdError)
            }
            return@launch
        }

        waRepository.fetchDeviceLocations(selectedHouseId).let { result ->
            try {
                when (result) {
                    is Result.Success -> {
                        locationsState.update {
                            ViewModelState.Success.of(LocationState.LocationsData(result.value))
                        }
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                                NotificationKind.EVENT,
                                result.error,
                                ErrorCodeMapper(result.error),
                                null
                        )
                        logger.error("getDeviceLocations FetchLocationError")
                        locationsState.update {
                            // Map the HTTP status of the failed request to a location list error
                            val code = (exception.cause as? HttpException)?.code()
                            // Example: a cause that is an HttpException with code 404 yields
                            // HouseNotFoundError, while a cause that is null or not an
                            // HttpException, or a code such as 500, yields OtherError.
                            ViewModelState.Failure.withError(
                                    "",
                                    when (code) {
                                        400 -> LocationListError.InvalidHouseIdError
                                        403 -> LocationListError.ForbiddenError
                                        404 -> LocationListError.HouseNotFoundError
                                        else -> LocationListError.OtherError
                                    }
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Repeats the Result.Failure handling, so thrown and returned errors reach the UI
                // as the same LocationListError values.
                val exception = ViewModelException(
                        NotificationKind.EVENT,
                        e,
                        ErrorCodeMapper(e),
                        null
                )
                logger.error("getDeviceLocations FetchLocationError")
                locationsState.update {
                    // Map the HTTP status of the failed request to a location list error
                    val code = (exception.cause as? HttpException)?.code()
                    ViewModelState.Failure.withError(
                            "",
                            when (code) {
                                400 -> LocationListError.InvalidHouseIdError
                                403 -> LocationListError.ForbiddenError
                                404 -> LocationListError.HouseNotFoundError
                                else -> LocationListError.OtherError
                            }
                    )
                }
            }
        }
    }

    fun getObservableState() = observableState

    /**
     * Puts back the initial state, which is not Loading, so later calls pass the guards and no
     * earlier list or selection remains visible.
     */
    fun resetLocationsState() {
        locationsState.update {
            ViewModelState.Success.initial(LocationState.LocationsLoading)
        }
    }

    fun setSelectedHouseId(selectedHouseId: String) {
        this.selectedHouseId = selectedHouseId
    }

    /**
     * Emits NO_BANNER to hide a shown banner; if nothing is collecting, the event is lost.
     */
    fun clearBannerState() = viewModelScope.launch {
        bannerEvents.emit(BannerState.NO_BANNER)
    }

    /** Continue with the selected location
     *
     * - Updates locationsState accordingly with Loading|Failure|Success states
     * */
    fun continueWithHouseLocation(location: UniversalDeviceLocation?) = viewModelScope.launch {
        if (locationsState.value is ViewModelState.Loading) {
            logger.warn("processing at continueWithHouseLocationId in WASetupDeviceLocationViewModel")
            return@launch
        }

        // Loading lasts only briefly here, because nothing is saved: the location, which may be
        // null, is passed straight through as LocationsDataSelected.
        locationsState.update { ViewModelState.Loading.forAction("save_device_location") }

        if (selectedHouseId.isNotEmpty()) {
            locationsState.update {
                ViewModelState.Success.of(LocationState.LocationsDataSelected(location))
            }
        } else {
            logger.error("continueWithHouseLocationId WrongIdError")
            locationsState.update {
                ViewModelState.Failure.withError("", SaveDeviceLocationError.WrongIdError)
            }
            // Only this path raises a banner; fetch failures are reported only through the state.
            bannerEvents.emit(BannerState.BANNER_FAILURE)
        }
    }

    fun getBannerFlow() = bannerFlow

    companion object {
        /**
         * One logger tagged with the simple class name, shared by all instances.
         */
        private val logger = LoggerFactory.getLogger(WASetupDeviceLocationViewModel::class.java.simpleName)
    }
}
