/*
 * Loads a lock's entry code management policy, shows the two management options with the server's
 * choice checked, tracks the user's pick and, on confirmation, clears the lock's PIN codes over
 * BLE before saving the new choice to the server. Every outcome is posted as an event on
 * uiStateLiveData from the injected dispatcher. Construction starts the fetch. onOptionSelected
 * and processUserConfirmation read lateinit selections that are set only after a successful fetch,
 * so calling them earlier throws UninitializedPropertyAccessException.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.EnrollmentUpdater
import unnamed.EntryCodeManagementType
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.LockType
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.ApiSuccess
import unnamed.awaitSingle

class EntryCodeManagementOptionsViewModel(
    private val enrollmentViewState: ModuleConfigViewState.EntryCodeManagementOptions,
    private val lockPolicyRepository: LockPolicyRepository,
    private val lockRepository: LockRepository,
    private val moduleEnrollmentRepository: EnrollmentUpdater,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {
    private val bleCommandSender = ManagedLockConnection()

    /**
     * Uses postValue throughout because updates come from coroutines on the injected dispatcher
     * rather than the main thread; the setter is private so only this class emits states.
     */
    var uiStateLiveData = MutableLiveData<OperationResult<UiState>>()
        private set
    val uiStateObservable: LiveData<OperationResult<UiState>>
        get() = uiStateLiveData

    private val lockId = enrollmentViewState.lockId
    /**
     * Both selections stay unset if the policy fetch fails.
     */
    private lateinit var initialSelectionFromServer: LockType
    private lateinit var currSelection: LockType

    init {
        // A zero-percent progress event lets the screen show loading until the fetch posts a
        // result.
        uiStateLiveData.postValue(OperationResult.Progress.newEventProgressPercentage(0.0f))
        fetchCurrentUsersChoice()
    }

    fun fetchCurrentUsersChoice() {
        viewModelScope.launch(dispatcher) {
            when (val result = lockPolicyRepository.getLockPolicy(lockId)) {
                is Result.Failure -> {
                    enrollmentViewState.error = ModuleConfigViewState.ErrorType.API_ERROR
                    uiStateLiveData.postValue(
                        OperationResult.Success.newEventSuccess(
                            UiState.FailureFetchingOptions(enrollmentViewState)
                        )
                    )
                }
                is Result.Success -> {
                    // A null or false entryCodeManagementEnabled maps to EXTERNALSYSTEM, so a
                    // missing flag reads as disabled.
                    initialSelectionFromServer =
                        if (result.value.entryCodeManagementEnabled == true) {
                            LockType.YALE
                        } else {
                            LockType.EXTERNALSYSTEM
                        }
                    currSelection = initialSelectionFromServer
                    // Save starts disabled because the selection still matches the server.
                    postOptions(initialSelectionFromServer, false)
                }
            }
        }
    }

    private suspend fun informServerOfOptionsChange() {
        // Sends true only when the current selection is the option mapped from an enabled flag;
        // e.g. EXTERNALSYSTEM sends false.
        when (moduleEnrollmentRepository.updateEntryCodeManagement(
            currSelection == LockType.YALE, lockId
        )) {
            is ApiSuccess -> {
                uiStateLiveData.postValue(
                    OperationResult.Success.newEventSuccess(
                        UiState.SaveComplete(enrollmentViewState)
                    )
                )
            }
            is ApiEmpty, is ApiFailure -> {
                enrollmentViewState.error = ModuleConfigViewState.ErrorType.API_ERROR
                uiStateLiveData.postValue(
                    OperationResult.Success.newEventSuccess(
                        UiState.FailureFetchingOptions(enrollmentViewState)
                    )
                )
                LOG.warn("Failed to make api call for entry code management change option")
            }
        }
    }

    /**
     * The order is load the lock, open a BLE connection, clear the PINs, then update the server,
     * so the server hears of the change only after the PINs are gone; each earlier failure posts a
     * Failure event and stops.
     */
    private suspend fun clearEntryCodesAndInformServer() {
        val lock = lockRepository.loadLockById(lockId)
        if (lock == null) {
            uiStateLiveData.postValue(OperationResult.Failure.newEventFailure("No lock object found"))
            return
        }
        when (bleCommandSender.open(lock)) {
            is Result.Success -> {
                try {
                    // awaitSingle suspends until the Rx source emits; a false result and a thrown
                    // exception both end in the same failure message.
                    val successful = lock.clearPinCodesRx(true).awaitSingle()
                    if (!successful) {
                        uiStateLiveData.postValue(OperationResult.Failure.newEventFailure("Unable to send Ble Command"))
                        return
                    }
                } catch (e: Exception) {
                    LOG.warn("Could not send command to clear pins.")
                    uiStateLiveData.postValue(OperationResult.Failure.newEventFailure("Unable to send Ble Command"))
                    return
                }
                informServerOfOptionsChange()
            }
            is Result.Failure -> {
                LOG.warn("Could not connect to the lock by ble.")
                uiStateLiveData.postValue(OperationResult.Failure.newEventFailure("Unable to connect to lock by Ble."))
            }
        }
    }

    fun onOptionSelected(optionSelected: LockType) {
        LOG.warn("Entry code management option item clicked")
        // Re-picking the current option does nothing and posts no new state.
        if (currSelection != optionSelected) {
            currSelection = optionSelected
            // Save is enabled only when the pick differs from the server; e.g. the server says
            // enabled, the user picks EXTERNALSYSTEM and save turns on, then picking back turns it
            // off.
            postOptions(optionSelected, optionSelected != initialSelectionFromServer)
        }
    }

    fun processUserConfirmation() {
        viewModelScope.launch(dispatcher) {
            uiStateLiveData.postValue(OperationResult.Progress.newEventProgressPercentage(0.0f))
            // Both options take the same clear-then-save path; the saved flag comes from
            // currSelection inside informServerOfOptionsChange.
            when (currSelection) {
                LockType.YALE -> {
                    clearEntryCodesAndInformServer()
                }
                LockType.EXTERNALSYSTEM -> {
                    clearEntryCodesAndInformServer()
                }
            }
        }
    }

    private fun postOptions(selected: LockType, saveEnabled: Boolean) {
        // Always two entries in a fixed order, with only the one matching selected checked.
        val list = ArrayList<EntryCodeManagementType>()
        list.add(EntryCodeManagementType(LockType.YALE, selected == LockType.YALE))
        list.add(
            EntryCodeManagementType(
                LockType.EXTERNALSYSTEM, selected == LockType.EXTERNALSYSTEM
            )
        )
        uiStateLiveData.postValue(
            OperationResult.Success.newEventSuccess(
                UiState.OptionFetched(
                    list, saveEnabled, selected
                )
            )
        )
    }

    /**
     * These states travel inside OperationResult.Success events, while lock lookup and BLE errors
     * are posted as OperationResult.Failure with a message.
     */
    sealed class UiState {
        data class FailureFetchingOptions(val moduleConfigViewState: ModuleConfigViewState.EntryCodeManagementOptions) :
            UiState()

        data class OptionFetched(
            val entryCodeManagementTypes: List<EntryCodeManagementType>,
            val saveEnabled: Boolean,
            val currentActive: LockType
        ) : UiState()

        data class SaveComplete(val moduleConfigViewState: ModuleConfigViewState.EntryCodeManagementOptions) :
            UiState()
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(EntryCodeManagementOptionsViewModel::class.java.simpleName)
    }
}
