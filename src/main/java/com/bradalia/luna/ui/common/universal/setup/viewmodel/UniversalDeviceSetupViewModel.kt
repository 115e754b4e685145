/*
 * Runs the house step of device setup. A screen calls one of the launching methods, each runs as a
 * coroutine on the injected dispatcher, and the outcome is published as one OperationResult
 * wrapping a UiState through a StateFlow. Only createHouse and getHouseList set a Progress state;
 * while it is set, every method except reset returns at once, so overlapping calls are dropped
 * rather than queued. Name checks read the current user's houses, creation goes through the
 * repository and then updates the user, and reset returns everything to Idle.
 */
package com.bradalia.luna.ui.common.universal.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.MyHouseData
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.common.universal.setup.CreateHouseException
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.FetchHouseListException
import unnamed.HouseRepository
import unnamed.LoggerProvider
import unnamed.OperationFailure

class UniversalDeviceSetupViewModel(
    val dispatcher: CoroutineDispatcher,
    val houseRepository: HouseRepository,
) : ViewModel() {
    /**
     * Holds exactly one result at a time, so each method replaces whatever the last one published.
     * It starts as an initialization success carrying Idle.
     */
    private val mutableState = MutableStateFlow<OperationResult<UiState>>(OperationResult.Success.newInitializationSuccess(UiState.Idle))

    val state = mutableState.asStateFlow()

    var pendingHouseId: String? = null
    var pendingHouseName: String? = null
    var houseNames: List<String> = emptyList()

    /**
     * Has no Progress guard, so it can replace a running operation's Progress with Idle; that
     * coroutine still writes its own result when it finishes.
     */
    fun reset() {
        pendingHouseId = null
        pendingHouseName = null
        mutableState.update { OperationResult.Success.newInitializationSuccess(UiState.Idle) }
    }

    /**
     * The duplicate check runs before the empty check. With an existing house named "Home", the
     * input "Home" gives HouseNameTaken, "" gives an InvalidLength failure and "Cabin" gives
     * HouseNameAccepted.
     */
    fun validateHouseName(houseName: String) = viewModelScope.launch(dispatcher) {
        if (mutableState.value is OperationResult.Progress) {
            LOG.debug("verifyHouseName processing")
            return@launch
        }
        // Matching uses ==, so it is exact and case-sensitive: "home" is accepted next to "Home".
        User.currentUser().houses.find { it.name == houseName }?.let {
            mutableState.update { OperationResult.Success.of(UiState.HouseNameTaken) }
        } ?: run {
            if (houseName.isEmpty()) {
                LOG.error("Cannot create house with an empty name")
                mutableState.update {
                    OperationResult.Failure.of(
                        "",
                        CreateHouseException.InvalidLength
                    )
                }
            } else {
                mutableState.update { OperationResult.Success.of(UiState.HouseNameAccepted) }
            }
        }
    }

    /**
     * Makes no repository call and only checks the id. An empty houseId gives an unspecified
     * failure, while an empty houseName still passes.
     */
    fun continueWithHouse(houseId: String, houseName: String) = viewModelScope.launch(dispatcher) {
        if (mutableState.value is OperationResult.Progress) {
            LOG.debug("continueWithHouse processing")
            return@launch
        }
        if (houseId.isEmpty()) {
            mutableState.update {
                OperationResult.Failure.of(
                    "",
                    OperationFailure.UnspecifiedFailure
                )
            }
            return@launch
        } else {
            mutableState.update {
                OperationResult.Success.of(
                    UiState.ContinueWithHouse(
                        houseId = houseId,
                        houseName = houseName
                    )
                )
            }
        }
    }

    fun createHouse(houseName: String) = viewModelScope.launch(dispatcher) {
        if (mutableState.value is OperationResult.Progress) {
            LOG.debug("createHouse is Processing")
            return@launch
        }
        // Progress is published before the suspending call, so calls made while the request is in
        // flight hit the guard above and return.
        mutableState.update { OperationResult.Progress.started("create_house") }
        // This call sits outside the try below, which covers only the handling of the response.
        val createHouseResponse = houseRepository.createHouse(houseName)

        try {
            when (createHouseResponse) {
                is Result.Success -> {
                    val response = createHouseResponse.value
                    // The user is updated before HouseCreated is emitted, so observers reacting to
                    // that state see the new house already applied.
                    User.currentUser()?.syncNewHouseAfterCreation(response)
                    mutableState.update {
                        // Uses the same "create_house" key that was passed to Progress.started.
                        OperationResult.Success.newEventSuccess(
                            UiState.HouseCreated(
                                houseId = response.HouseID,
                                houseName = response.HouseName
                            ),
                            "create_house"
                        )
                    }
                }
                is Result.Failure -> {
                    // Every repository failure maps to NetworkError, whatever its cause.
                    mutableState.update {
                        OperationResult.Failure.of(
                            "",
                            CreateHouseException.NetworkError
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // An exception thrown while syncing or publishing is also reported as NetworkError.
            mutableState.update {
                OperationResult.Failure.of(
                    "",
                    CreateHouseException.NetworkError
                )
            }
        }
    }

    fun getHouseList() = viewModelScope.launch(dispatcher) {
        if (mutableState.value is OperationResult.Progress) {
            LOG.debug("getHouseList encountered processing state at UniversalDeviceSetupViewModel")
            return@launch
        }
        mutableState.update {
            OperationResult.Progress.started(
                "get_house_list"
            )
        }
        // As in createHouse, this call is outside the try. The try covers only mapping the
        // response.
        val houseResponse = houseRepository.fetchMyHouses()

        try {
            when (houseResponse) {
                is Result.Success -> {
                    // The list is passed through as returned, so an empty list is still a success.
                    mutableState.update {
                        OperationResult.Success.of(
                            UiState.HousesData(
                                houses = houseResponse.value
                            )
                        )
                    }
                }
                is Result.Failure -> {
                    LOG.error("getHouseList FetchHouseListError")
                    mutableState.update {
                        OperationResult.Failure.of(
                            "",
                            FetchHouseListException.Failed
                        )
                    }
                }
            }
        } catch (e: Exception) {
            LOG.error("getHouseList FetchHouseListError")
            mutableState.update {
                OperationResult.Failure.of(
                    "",
                    FetchHouseListException.Failed
                )
            }
        }
    }

    /**
     * These are the states the screen can receive inside a success result. Failures carry an
     * exception instead of a UiState.
     */
    sealed interface UiState {
        object Idle : UiState

        data class HouseCreated(
            val houseId: String,
            val houseName: String
        ) : UiState

        object HouseNameTaken : UiState

        object HouseNameAccepted : UiState

        data class ContinueWithHouse(
            val houseId: String,
            val houseName: String
        ) : UiState

        data class HousesData(
            val houses: List<MyHouseData>
        ) : UiState
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(UniversalDeviceSetupViewModel::class.java.simpleName)
    }
}
