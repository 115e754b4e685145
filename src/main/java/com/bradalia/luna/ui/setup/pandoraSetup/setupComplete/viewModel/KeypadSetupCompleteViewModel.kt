/*
 * Looks up the house id of one lock on a worker context and publishes the outcome as LiveData.
 * Construction starts the first load. Later calls to loadHouseId start work only after a Failure;
 * a Progress or Success value makes them do nothing. The first load posts event variants of
 * Success or Failure, and a reload after a failure posts initialization variants.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppLoggerFactory
import unnamed.LockRepository
import unnamed.ServiceRegistry

class KeypadSetupCompleteViewModel constructor(
    private val mLockId: String,
    private val mLockRepository: LockRepository,
    private val mWorkerDispatcher: CoroutineContext = ServiceRegistry.secondaryService
) : ViewModel() {

    /**
     * Starts null. Main-thread writes use value and worker-thread writes use postValue, and
     * observers only see the read-only state.
     */
    private val uiState = MutableLiveData<OperationResult<String>>()
    val state: LiveData<OperationResult<String>>
        get() = uiState

    /* Called on creation */
    init {
        loadHouseId()
    }

    /**
     * Loads the house id of the lock unless a load is already in progress or complete.
     */
    fun loadHouseId() {
        viewModelScope.launch {
            // The check and the Progress write run on viewModelScope's main dispatcher before
            // anything suspends, so a second call made meanwhile sees Progress and returns without
            // starting a duplicate load.
            when (uiState.value) {
                is OperationResult.Progress,
                is OperationResult.Success -> {
                    // do nothing as work is in progress or complete
                }
                is OperationResult.Failure -> {
                    logger.debug("Reloading the house id from a failed state")
                    uiState.value = OperationResult.Progress.newProgress(progressPercentage = 0.0f, tag = null)
                    /* Make it a new initialize from failure */
                    loadHouseIdInternal(isEvent = false)
                }
                null -> {
                    logger.debug("Loading from uninitialized state")
                    uiState.value = OperationResult.Progress.newProgress(0.0f, null)
                    loadHouseIdInternal(isEvent = true)
                }
            }
        }
    }

    private suspend fun loadHouseIdInternal(isEvent : Boolean) {
        // The repository lookup and the result posting both happen on mWorkerDispatcher, which is
        // why postValue is used here rather than value.
        withContext(mWorkerDispatcher) {
            /* Get the house ID */
            val lockObject = mLockRepository.loadLockById(lockId = mLockId)

            if (lockObject == null) {
                logger.error("Could not find lock with lock id (REDACTED")
                /* Post to complete */
                uiState.postValue(
                        if (isEvent)
                            OperationResult.Failure.newEventFailure("Failed to find lock")
                        else
                            OperationResult.Failure.newInitializationFailure("Failed to find lock")
                )
                // Leaves the block so that no Success is posted for a missing lock.
                return@withContext
            }

            uiState.postValue(
                    if (isEvent)
                        OperationResult.Success.newEventSuccess(lockObject.houseID)
                    else
                        OperationResult.Success.newInitializationSuccess(lockObject.houseID)
            )
        }
    }

    companion object {
        private val logger = AppLoggerFactory.getLogger(KeypadSetupCompleteViewModel::class.java)
    }
}
