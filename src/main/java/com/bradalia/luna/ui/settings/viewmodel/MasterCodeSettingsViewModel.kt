/*
 * Loads one lock by id, asks it whether a master PIN exists and reads it, then lets the user
 * replace it, reporting every step as an OperationResult on a single LiveData that the screen
 * observes through viewState. Construction starts the chain: a coroutine on the worker dispatcher
 * loads the lock, builds a LockMasterCodeManager on the shared jobTracker and calls
 * fetchMasterCode. setMasterCode reads mLock and mMasterCodeManager, so it needs that init
 * coroutine to have assigned both first. The isInitialState flag makes the first change request
 * post ConfirmChange instead of writing, until dismissInitialPrompt clears the flag and emits
 * Ready.
 */
package com.bradalia.luna.ui.settings.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.settings.MasterCodeException
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ErrorCodeMapper
import unnamed.LockMasterCodeManager
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.NotificationKind
import unnamed.pinLengthRange

/**
 * mLockId is passed straight to loadLockById, even when null; mWorkerDispatcher runs the
 * repository load and every master code call off the caller's thread.
 */
class MasterCodeSettingsViewModel(
    private val mLockId: String?,

    private val mLockRepository: LockRepository,
    private val mWorkerDispatcher: CoroutineDispatcher

) : ViewModel() {

    companion object {
        /**
         * Used only to log the lock-not-found case during init.
         */
        val LOG: Logger4 = LoggerProvider.getLogger(MasterCodeSettingsViewModel::class.java.simpleName)
    }

    /**
     * Shared with the LockMasterCodeManager built in init and shut down in onCleared, so lock work
     * started through the manager is tied to this ViewModel's lifetime.
     */
    private val jobTracker = ManagedLockConnection()
    /**
     * Single stream for progress, data and errors; later posts replace earlier ones, so observers
     * see only the latest state.
     */
    private val stateLiveData = MutableLiveData<OperationResult<MasterCodeViewState>>()

    /**
     * Both lateinit fields are assigned only inside the init coroutine, and only when the lock is
     * found; on the not-found path they stay unassigned and reading them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLock: Lock
    private lateinit var mMasterCodeManager: LockMasterCodeManager

    init {
        // Assigned with value rather than postValue, so observers see the progress state
        // synchronously; LiveData requires this to run on the main thread.
        stateLiveData.value =
            OperationResult.Progress.ProgressFactory.newInitializationProgressStart()

        // Work from here on runs on the worker dispatcher, which is why every later update uses
        // postValue.
        viewModelScope.launch(mWorkerDispatcher) {
            val foundLock = mLockRepository.loadLockById(mLockId)

            // A missing lock ends init with an initialization failure carrying the message and
            // code 132, and no manager is created.
            if (foundLock == null) {
                val message = "Lock for lock id $mLockId could not be found"
                LOG.error(message)
                stateLiveData.postValue(
                    OperationResult.Failure.FailureFactory.newInitializationFailure(
                        message,
                        132,
                    ),
                )
                return@launch
            } else {
                mLock = foundLock
            }

            // Built only after mLock is set so the manager is bound to the loaded lock.
            mMasterCodeManager = LockMasterCodeManager(jobTracker, mLock)
            fetchMasterCode()
        }
    }

    /**
     * Two dependent steps: hasMasterCode decides whether there is anything to read, then
     * getMasterCode reads the value from the slot named by the lock's capabilities. Each
     * Result.Failure and each thrown exception becomes an event failure carrying only the error's
     * localized message.
     */
    private suspend fun fetchMasterCode() {
        try {
            when (val masterCodeStatus = mMasterCodeManager.hasMasterCode()) {
                is Result.Success -> {
                    // Lock does not have a master pin
                    if (!masterCodeStatus.value) {
                        // No master PIN yet: posts an empty code with the lock's maximum PIN
                        // length, falling back to 6 when pinLengthMax is null, so the screen can
                        // still offer to set one.
                        stateLiveData.postValue(
                            OperationResult.Success.SuccessFactory.newEventSuccess(
                                MasterCodeViewState.MasterCodeViewStateData(
                                    "",
                                    (mLock.pinLengthMax ?: 6)
                                )
                            )
                        )
                        return
                    } else {

                        // The master PIN slot number comes from capabilities, so without them the
                        // code cannot be read and an event failure is posted instead.
                        val capabilities: LockCapabilities? = mLock.capabilities
                        if (capabilities == null) {
                            stateLiveData.postValue(
                                OperationResult.Failure.FailureFactory.newEventFailure(
                                    "Failure to fetch master code: Could not find capabilities."
                                )
                            )
                            return
                        } else {
                            try {
                                when (val masterCodeValue =
                                    mMasterCodeManager.getMasterCode(capabilities.masterPinSlot)) {
                                    is Result.Success -> {
                                        stateLiveData.postValue(
                                            OperationResult.Success.SuccessFactory.newEventSuccess(
                                                MasterCodeViewState.MasterCodeViewStateData(
                                                    masterCodeValue.value,
                                                    (mLock.pinLengthMax ?: 6),
                                                )
                                            )
                                        )
                                        return
                                    }
                                    is Result.Failure -> {
                                        // The error is wrapped with the EVENT kind and a code from
                                        // ErrorCodeMapper, but only error.localizedMessage reaches
                                        // the posted failure.
                                        val error = ViewModelException(
                                            NotificationKind.EVENT,
                                            masterCodeValue.error,
                                            ErrorCodeMapper.invoke(masterCodeValue.error),
                                        )
                                        stateLiveData.postValue(
                                            OperationResult.Failure.FailureFactory.newEventFailure(
                                                error.error.localizedMessage
                                            )
                                        )
                                        return
                                    }
                                }
                            } catch (e: Exception) {
                                // Catches exceptions thrown by getMasterCode itself, as opposed to
                                // the Result.Failure it can return.
                                val error = ViewModelException(
                                    NotificationKind.EVENT,
                                    e,
                                    ErrorCodeMapper.invoke(e),
                                )
                                stateLiveData.postValue(
                                    OperationResult.Failure.FailureFactory.newEventFailure(
                                        error.error.localizedMessage
                                    )
                                )
                                return
                            }
                        }
                    }
                }
                is Result.Failure -> {
                    val error = ViewModelException(
                        NotificationKind.EVENT,
                        masterCodeStatus.error,
                        ErrorCodeMapper.invoke(masterCodeStatus.error),
                    )
                    stateLiveData.postValue(
                        OperationResult.Failure.FailureFactory.newEventFailure(
                            error.error.localizedMessage
                        )
                    )
                    return
                }
            }
        } catch (e: Exception) {
            // Outer catch for exceptions thrown by hasMasterCode; failures from the inner read are
            // already handled above and never reach it.
            val error = ViewModelException(
                NotificationKind.EVENT,
                e,
                ErrorCodeMapper.invoke(e),
            )
            stateLiveData.postValue(
                OperationResult.Failure.FailureFactory.newEventFailure(
                    error.error.localizedMessage
                )
            )
        }
    }

    /**
     * Read-only view of stateLiveData so only this class can post states.
     */
    val viewState: LiveData<OperationResult<MasterCodeViewState>>
        get() = stateLiveData

    /**
     * Starts true; only dismissInitialPrompt sets it to false, and nothing sets it back.
     */
    private var isInitialState = true

    override fun onCleared() {
        // Shuts down the tracker before the ViewModel is torn down so connection work does not
        // outlive it.
        jobTracker.shutdown()
        super.onCleared()
    }

    /**
     * Only the first call has an effect: it clears the flag and emits Ready; any later call does
     * nothing.
     */
    fun dismissInitialPrompt() {
        if (isInitialState) {
            isInitialState = false
            stateLiveData.value =
                OperationResult.Success.SuccessFactory.newEventSuccess(MasterCodeViewState.Ready)
        }
    }

    /**
     * While isInitialState is true the code is ignored and ConfirmChange is posted. For example,
     * calling with "1234" before dismissInitialPrompt only asks for confirmation, and the same
     * call afterwards goes on to setMasterCode.
     */
    fun requestMasterCodeChange(newMasterCode: String) {
        if (isInitialState) {
            stateLiveData.postValue(
                OperationResult.Success.SuccessFactory.newEventSuccess(
                    MasterCodeViewState.ConfirmChange
                )
            )
        } else {
            setMasterCode(newMasterCode)
        }
    }

    /**
     * Callable directly, skipping the confirmation gate in requestMasterCodeChange.
     */
    @VisibleForTesting
    internal fun setMasterCode(newMasterCode: String) {
        // Progress is posted before validation, so a rejected length is reported as a failure that
        // replaces this progress state.
        stateLiveData.postValue(
            OperationResult.Progress.ProgressFactory.newEventProgressPercentage(0f)
        )

        // range is a Pair of the minimum (first) and maximum (second) allowed length.
        val range = mLock.pinLengthRange(6)
        when {
            // Both bounds are inclusive: with range (4, 8), lengths 3 and 9 are rejected while 4
            // and 8 pass.
            newMasterCode.length < range.first || newMasterCode.length > range.second ->
                // Invalid length
                postLengthError(range)

            else -> {
                // Checked synchronously before launching, so a missing slot fails without starting
                // any lock work.
                val capabilities: LockCapabilities? = mLock.capabilities
                if (capabilities == null) {
                    stateLiveData.postValue(
                        OperationResult.Failure.FailureFactory.newEventFailure(
                            "Master code not set: could not find capabilities."
                        )
                    )
                    return
                }

                // The write to the lock runs on the worker dispatcher; its outcome arrives later
                // as Success or an event failure.
                viewModelScope.launch(mWorkerDispatcher) {
                    try {
                        when (val setResult = mMasterCodeManager.setMasterCode(
                            newMasterCode,
                            capabilities.masterPinSlot
                        )) {
                            is Result.Success -> {
                                stateLiveData.postValue(
                                    OperationResult.Success.SuccessFactory.newEventSuccess(
                                        MasterCodeViewState.Success
                                    )
                                )
                                return@launch
                            }
                            is Result.Failure -> {
                                val error = ViewModelException(
                                    NotificationKind.EVENT,
                                    setResult.error,
                                    ErrorCodeMapper.invoke(setResult.error),
                                )
                                stateLiveData.postValue(
                                    OperationResult.Failure.FailureFactory.newEventFailure(
                                        error.error.localizedMessage
                                    )
                                )
                                return@launch
                            }
                        }
                    } catch (e: Exception) {
                        val error = ViewModelException(
                            NotificationKind.EVENT,
                            e,
                            ErrorCodeMapper.invoke(e),
                        )
                        stateLiveData.postValue(
                            OperationResult.Failure.FailureFactory.newEventFailure(
                                error.error.localizedMessage
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Picks the exception from the bounds: range (6, 6) yields MasterCodeLengthException(6), while
     * (4, 8) yields MasterCodeScopeLengthException(4, 8). The message is left empty, so the cause
     * carries the length details.
     */
    internal fun postLengthError(range: Pair<Int, Int>) {
        if (range.first == range.second) {
            stateLiveData.postValue(
                // Set exact length
                OperationResult.Failure.FailureFactory.newEventFailureWithCause(
                    "",
                    cause = MasterCodeException.MasterCodeLengthException(
                        range.first,
                    ),
                ),
            )
        } else {
            stateLiveData.postValue(
                // Set within range
                OperationResult.Failure.FailureFactory.newEventFailureWithCause(
                    "",
                    cause = MasterCodeException.MasterCodeScopeLengthException(
                        minLength = range.first,
                        maxLength = range.second,
                    ),
                ),
            )
        }
    }

    /**
     * States posted as Success payloads; failures and progress travel as other OperationResult
     * variants.
     */
    sealed class MasterCodeViewState {
        /**
         * masterCode is the value read from the lock, or an empty string when the lock has none;
         * pinLengthMax is the lock's maximum or the fallback 6.
         */
        data class MasterCodeViewStateData(val masterCode: String, val pinLengthMax: Int) :
            MasterCodeViewState()

        /**
         * Posted instead of writing while the initial prompt has not been dismissed.
         */
        object ConfirmChange : MasterCodeViewState()

        /**
         * Posted after setMasterCode returns Result.Success.
         */
        object Success : MasterCodeViewState()

        /**
         * Emitted once by dismissInitialPrompt when the prompt is dismissed.
         */
        object Ready : MasterCodeViewState()
    }
}
