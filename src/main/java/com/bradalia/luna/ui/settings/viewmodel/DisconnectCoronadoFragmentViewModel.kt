/*
 * Runs the screen's two actions: deleting the lock from the bridge, or disconnecting the bridge.
 * Every progress, success and failure goes out through one LiveData stream. Construction starts a
 * background load of the lock by id. Both actions need that lock, so they post "lock NOT loaded"
 * if they run before the load finishes or after it found nothing. Each action first publishes 0%
 * progress, then runs one repository call in a coroutine and posts either an Event or a failure
 * message.
 */
package com.bradalia.luna.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.BridgeRepository
import unnamed.LockRepository
import unnamed.LoggerProvider

class DisconnectCoronadoFragmentViewModel(
    val bridgeId: String,
    val lockId: String,
    val bridgeRepository: BridgeRepository,
    val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * All outcomes share this stream and LiveData keeps only the latest value, so a quick
     * progress-then-result sequence may reach an observer as just the result.
     */
    private val result = MutableLiveData<OperationResult<Event>>()
    /**
     * Set only by the init coroutine when the lookup returns a lock; it stays uninitialized
     * otherwise, which both actions test with isInitialized.
     */
    private lateinit var lock: Lock

    companion object {
        private val logger = LoggerProvider.getLogger(DisconnectCoronadoFragmentViewModel::class.java)
    }

    init {
        viewModelScope.launch(dispatcher) {
            val currentLock = lockRepository.loadLockById(lockId)
            // A missing lock posts an initialization failure, not an event failure, and leaves
            // lock unset for good.
            if (currentLock == null) {
                result.postValue(OperationResult.Failure.newInitializationFailure("lock NOT found from db"))
                return@launch
            }
            lock = currentLock
        }
    }

    fun getResult(): LiveData<OperationResult<Event>> {
        return result
    }

    /**
     * HTTP status 460 is posted as a Success carrying Event.Unauthorized rather than as a Failure;
     * any other error, HTTP or not, becomes a failure carrying the exception's message, which may
     * be null.
     */
    private fun handleError(error: Throwable) {
        when (error) {
            is HttpException -> {
                if (error.code() == 460) {
                    result.postValue(OperationResult.Success.newEventSuccess(Event.Unauthorized))
                } else {
                    result.postValue(OperationResult.Failure.newEventFailure(error.message))
                }
            }
            else -> {
                result.postValue(OperationResult.Failure.newEventFailure(error.message))
            }
        }
    }

    fun keepDisconnect() {
        // setValue is synchronous and must run on the main thread, so this must be called from the
        // UI thread; progress is visible before the coroutine starts.
        result.setValue(OperationResult.Progress.newEventProgressPercentage(0f))
        // No dispatcher is passed, so this runs on viewModelScope's main dispatcher, unlike
        // checkMinLock and init, which use the injected one.
        viewModelScope.launch {
            if (!::lock.isInitialized) {
                result.postValue(OperationResult.Failure.newEventFailure("lock NOT loaded"))
                return@launch
            }
            val res = bridgeRepository.disconnectBridgeAndUpdate(lock, bridgeId)
            when (res) {
                is com.bradalia.luna.utils.Result.Success -> {
                    logger.info("factory reset coronado success")
                    result.postValue(OperationResult.Success.newEventSuccess(Event.FactoryResetSuccess))
                }
                is com.bradalia.luna.utils.Result.Failure -> {
                    // Failures here do not go through handleError, so a 460 response ends as a
                    // plain failure, not Unauthorized.
                    logger.info("factory reset coronado fail ${res.error}")
                    result.postValue(
                        OperationResult.Failure.newEventFailure(
                            res.error.message
                        )
                    )
                }
            }
        }
    }

    fun checkMinLock() {
        result.setValue(OperationResult.Progress.newEventProgressPercentage(0f))
        // May run off the main thread, which is why results inside are sent with postValue.
        viewModelScope.launch(dispatcher) {
            if (!::lock.isInitialized) {
                result.postValue(OperationResult.Failure.newEventFailure("lock NOT loaded"))
                return@launch
            }
            val res = bridgeRepository.deleteLockFromCoronado(bridgeId, lockId, lock)
            when (res) {
                is com.bradalia.luna.utils.Result.Success -> {
                    logger.info("delete lock from coronado success")
                    result.postValue(OperationResult.Success.newEventSuccess(Event.LockDeleted))
                }
                is com.bradalia.luna.utils.Result.Failure -> {
                    logger.info("delete lock from coronado fail ${res.error}")
                    handleError(res.error)
                }
            }
        }
    }

    /**
     * Success payloads: LockDeleted comes from checkMinLock, FactoryResetSuccess from
     * keepDisconnect, and Unauthorized from handleError.
     */
    sealed class Event {
        object LockDeleted : Event()

        object FactoryResetSuccess : Event()

        object Unauthorized : Event()
    }
}
