/*
 * Drives the create-house setup step through one state flow that the UI reads via getState.
 * checkHouse reports whether the current user already has houses and unlocks verifyHouseName,
 * which accepts any non-empty name. createHouse checks the name, calls the repository and, on
 * success, syncs the new house into the current user before publishing its id and name. Each
 * action launches on the injected dispatcher, and createHouse and verifyHouseName return early
 * while the state is Loading, so repeated taps during a pending creation are ignored.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.CreateHouseError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.HouseRepository
import unnamed.LoggerProvider

class WASetupCreateHouseViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val houseRepository: HouseRepository,
) : ViewModel() {

    /**
     * Payloads for Success: HasHouse comes from checkHouse, Verified from verifyHouseName,
     * CreateHouseData from a successful createHouse, and Idle is the start and reset value.
     */
    sealed class CreateHouseState {
        data class HasHouse(
            val hasHouse: Boolean,
        ) : CreateHouseState()

        data class CreateHouseData(
            val houseId: String,

            val houseName: String,
        ) : CreateHouseState()

        object Verified : CreateHouseState()
        object Idle : CreateHouseState()
    }

    /**
     * Every action replaces the whole value through update and never merges with the previous
     * state.
     */
    private val uiState: MutableStateFlow<ViewModelState<CreateHouseState>> =
        MutableStateFlow(ViewModelState.Success.create(CreateHouseState.Idle))

    /**
     * Read-only view so observers cannot push states themselves.
     */
    private val uiStateFlow: StateFlow<ViewModelState<CreateHouseState>> = uiState.asStateFlow()

    // Set by checkHouse; verifyHouseName does nothing until then.
    private var houseVerified: Boolean = false
    fun resetState() {
        uiState.update { ViewModelState.Success.create(CreateHouseState.Idle) }

    }

    fun verifyHouseName(locationName: String): Job {
        return viewModelScope.launch(dispatcher) {
            if (!houseVerified) {
                logger.y("verifyHouseName not verified house")
                return@launch
            }
            // Only createHouse sets Loading, so a name check is skipped while a creation is in
            // flight.
            if (uiState.value is ViewModelState.Loading) {
                logger.y("verifyHouseName processing")
                return@launch
            }


            // Only the empty string fails here, so a name of spaces such as " " still leads to
            // Verified.
            if (locationName.isEmpty()) {
                logger.d("house name name length error")

                uiState.update {
                    ViewModelState.Failure.of(
                        "",
                        CreateHouseError.LengthError
                    )
                }
                return@launch
            }

            uiState.update { ViewModelState.Success.of(CreateHouseState.Verified) }
        }

    }

    fun checkHouse(): Job {
        return viewModelScope.launch(dispatcher) {
            // The flag is never set back to false, so resetState does not lock verifyHouseName
            // again.
            houseVerified = true
            uiState.update {
                // A null user, a null list or an empty list all give HasHouse(false). One or more
                // houses give HasHouse(true).
                val houseList = User.currentUser()?.houses
                ViewModelState.Success.of(
                    CreateHouseState.HasHouse(
                        !(houseList.isNullOrEmpty())
                    )
                )
            }
        }
    }

    fun createHouse(houseName: String): Job {
        return viewModelScope.launch(dispatcher) {
            if (uiState.value is ViewModelState.Loading) {
                logger.y("createHouse is Processing")
                return@launch
            }
            // Loading is set before validation, so an empty name moves the state from Loading to
            // Failure rather than leaving the previous state.
            uiState.update { ViewModelState.Loading.of("create_house") }
            if (houseName.isEmpty()) {
                logger.d(
                    "createHouse length error "
                )
                uiState.update {
                    ViewModelState.Failure.of(
                        "",
                        CreateHouseError.LengthError
                    )
                }
                return@launch
            }
            // Result.Success carries the created house, and Result.Failure carries the error that
            // is wrapped below.
            val result = houseRepository.createHouse(houseName)
            try {
                when (result) {
                    is Result.Success -> {
                        val response = result.value
                        // The user is synced before the state changes, so an observer reacting to
                        // CreateHouseData finds the new house on the current user. With no current
                        // user, the sync is skipped.
                        User.currentUser()?.syncNewHouseAfterCreation(response)
                        uiState.update {
                            // The "create_house" tag matches the one given to Loading at the start
                            // of this call.
                            ViewModelState.Success.of(
                                CreateHouseState.CreateHouseData(response.HouseID, response.HouseName),
                                "create_house"
                            )
                        }
                        ViewModelState.Success(ErrorCategory.EVENT, Unit, null)
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            ErrorCategory.EVENT,
                            result.error,
                            ErrorCodeMapper(result.error),
                            null
                        )
                        // The UI receives only NetworkError; the mapped exception is not placed in
                        // the state.
                        uiState.update {
                            ViewModelState.Failure.of(
                                "",
                                CreateHouseError.NetworkError
                            )
                        }
                        ViewModelState.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                // An exception thrown while handling the result, for example during the sync, also
                // ends as NetworkError.
                val exception = ViewModelException(
                    ErrorCategory.EVENT,
                    e,
                    ErrorCodeMapper(e),
                    null
                )
                uiState.update {
                    ViewModelState.Failure.of(
                        "",
                        CreateHouseError.NetworkError
                    )
                }
                ViewModelState.Failure(exception)
            }


        }
    }


    /**
     * Collectors first get the current value. StateFlow conflates, so a quick Loading to Failure
     * change may surface only as Failure.
     */
    fun getState() = uiStateFlow

    companion object {
        /**
         * Shared by all instances and tagged with the class's simple name.
         */
        private val logger = LoggerProvider.j(WASetupCreateHouseViewModel::class.java.simpleName)
    }
}
