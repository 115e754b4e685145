/*
 * Holds the outcome of the master code setup as one LiveData stream that the activity observes. On
 * creation it loads the lock on the worker dispatcher to learn its house id, and posts an
 * initialization failure if no lock is found. Callers report outcomes through postFailResult,
 * postSuccessResult, onRetry and postSkipResult. A counter allows two retries, after which onRetry
 * falls back to a skip.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider

/**
 * Master code setup activity view model.
 */
class MasterCodeSetupActivityViewModel(
    private val mLockId: String?,
    private val mLockRepository: LockRepository,
    private val mWorkerDispatcher: CoroutineDispatcher
) : ViewModel() {
    /**
     * Every update uses postValue, so it can come from any thread; values posted in quick
     * succession may collapse into the last one before the main thread delivers them.
     */
    private var resultLiveData: MutableLiveData<OperationResult<Result>> = MutableLiveData()
    @Volatile
    private lateinit var mHouseId: String

    private var retryCount = 0
    /**
     * True for counts 0 and 1, and false once two retries have been used.
     */
    private val canRetry
        get() = retryCount < 2

    init {
        viewModelScope.launch(mWorkerDispatcher) {
            val lock = mLockRepository.loadLockById(mLockId)
            if (lock != null) {
                mHouseId = lock.houseID
            } else {
                resultLiveData.postValue(
                    OperationResult.Failure.newInitializationFailure("Lock for lock id $mLockId could not be found")
                )
            }
        }
    }

    /**
     * needRetry mirrors canRetry, so it is true on early failures and false after two retries.
     */
    fun postFailResult() {
        resultLiveData.postValue(OperationResult.Success.newEventSuccess(Result.FailResult(canRetry)))
    }

    fun postSuccessResult() {
        resultLiveData.postValue(OperationResult.Success.newEventSuccess(Result.SuccessResult))
    }

    fun postSkipResult() {
        // Skipping needs a lock id and a loaded house id; otherwise a failure is posted, which
        // sends the user to the keychain.
        mLockId?.takeIf { this::mHouseId.isInitialized }?.let {
            resultLiveData.postValue(OperationResult.Success.newEventSuccess(Result.SkipResult(mHouseId, it)))
        } ?: run {
            resultLiveData.postValue(
                OperationResult.Failure.newEventFailure("Lock for lock id $mLockId could not be found")
            )
        }
    }

    /**
     * Tracing from 0: the first call raises the count to 1 and posts RetryResult, the second
     * raises it to 2 and posts RetryResult, and the third posts a skip.
     */
    fun onRetry() {
        if (canRetry) {
            retryCount++
            resultLiveData.postValue(OperationResult.Success.newEventSuccess(Result.RetryResult))
        } else {
            postSkipResult()
        }
    }

    fun getResult(): LiveData<OperationResult<Result>> = resultLiveData

    sealed class Result {
        object SuccessResult : Result()
        data class FailResult(val needRetry: Boolean) : Result()
        object RetryResult : Result()
        data class SkipResult(val houseID: String, val lockID: String) : Result()
    }

    companion object {
        private val LOGGER: Logger4 = LoggerProvider.getLogger(MasterCodeSetupActivityViewModel::class.java)
    }
}
