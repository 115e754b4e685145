/*
 * Backs a screen for a lock that has no module. It loads the lock by id, remembers its serial and
 * reports every outcome as a ViewEvent posted to one LiveData. Construction runs loadUrl at once.
 * handleAction then either sends installation instructions carrying the cached serial or starts
 * getCurrentModuleState, which opens a connection through stateFetcher, asks the lock for its
 * module type with retries, and posts ModuleInstalled or a failure. Each failure path sets the
 * error field on the shared moduleNotFound object and posts that same object, and onCleared shuts
 * the connection down.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import kotlinx.coroutines.rx2.await

@StabilityInferred(parameters = 0)
class ModuleNotFoundViewModel constructor(
    private val deviceResourceRepository: DeviceResourceRepository,
    private val lockRepository: LockRepository,
    private val lockId: String,
    private val moduleNotFound: ModuleConfigViewState.ModuleNotFound,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {
    /**
     * Failures are also wrapped in OperationResult.Success, so observers tell outcomes apart only
     * by ViewEvent subtype. postValue is used because the coroutines run on the injected
     * dispatcher.
     */
    private val eventLiveData = MutableLiveData<OperationResult<ViewEvent>>()

    // for getting the module status
    private val stateFetcher = ManagedLockConnection()
    /**
     * Written only by loadUrl. It stays null until that coroutine finishes, or for good if the
     * lock or its serial is missing.
     */
    private var serial: String? = null

    fun getEvents(): LiveData<OperationResult<ViewEvent>> = eventLiveData

    init {
        // Runs at creation, so the serial lookup begins before any action can be handled.
        loadUrl()
    }

    fun loadUrl() {
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.loadLockById(lockId)
            serial = lock?.serial

            // A lock that is missing and a lock with a null serial both end here with API_ERROR.
            if (serial == null) {
                moduleNotFound.error = ModuleConfigViewState.ErrorType.API_ERROR
                eventLiveData.postValue(
                    OperationResult.Success.just(
                        ViewEvent.ResourceFetchFailure(moduleNotFound)
                    )
                )
            } else {
                eventLiveData.postValue(
                    OperationResult.Success.just(
                        ViewEvent.UrlLoaded
                    )
                )
            }
        }
    }

    /**
     * Loads the lock again rather than using serial, because opening the connection needs the lock
     * object itself.
     */
    fun getCurrentModuleState() {
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.loadLockById(lockId)
            if (lock == null) {
                LOGGER.b("Error because lock object was not found")
                moduleNotFound.error = ModuleConfigViewState.ErrorType.API_ERROR
                eventLiveData.postValue(
                    OperationResult.Success.just(
                        ViewEvent.ResourceFetchFailure(moduleNotFound)
                    )
                )
                return@launch
            }

            // one connection attempt plus up to three retries
            var attempt = 0
            // attempt goes from 0 to 3, so open is tried at most four times. A failed open or
            // query on attempts 0 to 2 only logs and loops. On attempt 3 it posts BLE_ERROR and
            // stops.
            while (attempt <= 3) {
                val connectionResult = stateFetcher.open(lock)
                if (connectionResult is Result.Success) {
                    try {
                        val moduleAndModuleState = lock.getModuleAndModuleState()

                        // await suspends until the Rx source delivers a result. An error it throws
                        // is caught below and counts as a failed attempt.
                        val result = moduleAndModuleState.await()
                        // A module type other than the three listed posts no event, yet the return
                        // below still ends the loop without a retry.
                        when (result.moduleType) {
                            "MODULE_TYPE_ZWAVE", "MODULE_TYPE_WIFI" -> {
                                eventLiveData.postValue(
                                    OperationResult.Success.just(
                                        ViewEvent.ModuleInstalled(parentViewState = moduleNotFound)
                                    )
                                )
                            }
                            "MODULE_TYPE_NONE" -> {
                                moduleNotFound.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                                eventLiveData.postValue(
                                    OperationResult.Success.just(
                                        ViewEvent.ResourceFetchFailure(moduleNotFound)
                                    )
                                )
                            }
                        }
                        return@launch
                    } catch (ex: Exception) {
                        // For example, on attempt 1 the query throws, the attempt is logged,
                        // attempt becomes 2 and open runs again.
                        if (attempt >= 3) {
                            LOGGER.b("Error because failure to make ble command to fetch module settings")
                            moduleNotFound.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                            eventLiveData.postValue(
                                OperationResult.Success.just(
                                    ViewEvent.ResourceFetchFailure(moduleNotFound)
                                )
                            )
                            return@launch
                        } else {
                            LOGGER.C("Ble Connection Attempt:- $attempt")
                        }
                    }
                } else {
                    // Attempts 0 to 2 fall through to attempt++ and reconnect. There is no delay
                    // between tries.
                    if (attempt < 3) {
                        LOGGER.C("Ble Connection Attempt:- $attempt")
                    } else {
                        LOGGER.b("Error because failure to make successful ble connection")
                        moduleNotFound.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                        eventLiveData.postValue(
                            OperationResult.Success.just(
                                ViewEvent.ResourceFetchFailure(moduleNotFound)
                            )
                        )
                        return@launch
                    }
                }
                attempt++
            }
        }
    }

    sealed class ViewEvent {
        data class ResourceFetchFailure(
            val error: ModuleConfigViewState.ModuleNotFound
        ) : ViewEvent()

        /**
         * serialNumber is null if loadUrl has not finished or found no serial.
         */
        data class InstallationInstructionView(val serialNumber: String?) : ViewEvent()
        data class ModuleInstalled(val parentViewState: ModuleConfigViewState.ModuleNotFound) : ViewEvent()
        object UrlLoaded : ViewEvent()
    }

    /**
     * VIEW_INSTALLATION_INSTRUCTION only reads the cached serial. MODULE_ALREADY_INSTALLED starts
     * a new coroutine each time it is handled, so repeated taps run checks in parallel on the same
     * stateFetcher.
     */
    fun handleAction(action: Action) {
        when (action) {
            Action.VIEW_INSTALLATION_INSTRUCTION -> {
                eventLiveData.postValue(
                    OperationResult.Success.just(
                        ViewEvent.InstallationInstructionView(serial)
                    )
                )
            }
            Action.MODULE_ALREADY_INSTALLED -> {
                getCurrentModuleState()
            }
        }
    }

    enum class Action {
        MODULE_ALREADY_INSTALLED,
        VIEW_INSTALLATION_INSTRUCTION
    }

    override fun onCleared() {
        // Releases the connection before the ViewModel is cleared, and viewModelScope cancels any
        // retry loop still running.
        stateFetcher.shutdown()
        super.onCleared()
    }

    companion object {
        val LOGGER = LoggerProvider.l(ModuleNotFoundViewModel::class.java.simpleName)
    }
}
