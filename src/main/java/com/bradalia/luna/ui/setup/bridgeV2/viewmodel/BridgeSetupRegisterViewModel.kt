/*
 * Registers a bridge for a lock as soon as the view model is built and reports the outcome as
 * OperationResult events on a LiveData. The init block starts registerBridge, which runs on the
 * injected dispatcher. It loads the lock, then either creates a new bridge or adds the lock to an
 * existing one, depending on the setup type, and posts success or failure. Repository errors go
 * through handleThrowable, which turns some HTTP codes into RegisterState values. The loaded lock
 * is kept in mLock and written back to the database after the bridge is stored against it.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.BridgeRepository
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ServerType

class BridgeSetupRegisterViewModel(
    private val bridgeSetupType: BridgeSetupType,
    val bridgeRepository : BridgeRepository,
    val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Outcomes that are delivered as successes: the two objects for HTTP 409 and 461 responses,
     * and the data class that carries the registered bridge's id.
     */
    sealed class RegisterState {
        object ConflictState : RegisterState()
        object LockOwnerState : RegisterState()
        data class RegisterBridgeSuccess(val bridgeId: String) : RegisterState()
    }

    /**
     * Backs getUiState. The first event is set with value on the constructing thread, because
     * LiveData.setValue must run on the main thread. Events from the coroutine use postValue.
     */
    private val uiState = MutableLiveData<OperationResult<RegisterState>>()
    /**
     * Assigned once the lock loads, and read only after that assignment in the same coroutine.
     */
    private lateinit var mLock: Lock

    fun getSetupType(): BridgeSetupType = bridgeSetupType

    fun getUiState(): LiveData<OperationResult<RegisterState>> = uiState

    /**
     * Registration starts at construction, so a factory-built instance begins repository work at
     * once. Observers that attach later still receive the latest event.
     */
    init {
        registerBridge()
    }

    /**
     * Errors that are not HTTP errors become failures carrying the throwable's message, which can
     * be null.
     */
    private fun handleThrowable(error: Throwable){
        if (error is HttpException) handleHttpException(error) else uiState.postValue(OperationResult.Failure.newEventFailure(error.message))
    }

    private fun handleHttpException(error: HttpException) {
        // 409 and 461 are reported as states, not as failures
        when(error.code()){
            409 -> uiState.postValue(OperationResult.Success.newEventSuccess(RegisterState.ConflictState))
            461 -> {
                uiState.postValue(OperationResult.Success.newEventSuccess(RegisterState.LockOwnerState))
            }
            else -> uiState.postValue(OperationResult.Failure.newEventFailure(error.message))
        }
    }

    private fun registerBridge(){
        uiState.value =  OperationResult.Progress.newEventProgressPercentage(0f)
        viewModelScope.launch(dispatcher){
            val serialNumber = bridgeSetupType.serialNumber
            val lockId = bridgeSetupType.lockId
            val bridgeId = bridgeSetupType.bridgeId

            // Each missing input ends the coroutine with a failure event, before any bridge call
            // is made.
            if(lockId == null){
                uiState.postValue(OperationResult.Failure.newEventFailure("lock id is null"))
                return@launch
            }

            val localLock = lockRepository.loadLockById(lockId)
            if(localLock == null){
                uiState.postValue(OperationResult.Failure.newEventFailure("get lock error from db"))
                return@launch
            }
            mLock = localLock

            val resultBridge =
                when(bridgeSetupType){
                    is BridgeSetupType.SetupNewBridge ->{
                        if(serialNumber == null){
                            uiState.postValue(OperationResult.Failure.newEventFailure("bridge serial number is null"))
                            return@launch
                        }
                        // A new bridge is created from its serial number with ServerType.CONNECT.
                        // An existing bridge only has the lock attached by its id.
                        bridgeRepository.createBridge(serialNumber, lockId, ServerType.CONNECT)
                    }
                    is BridgeSetupType.SetupExistBridge ->{
                        if(bridgeId == null){
                            uiState.postValue(OperationResult.Failure.newEventFailure("bridge id is null"))
                            return@launch
                        }
                        bridgeRepository.addLockToCoronado(bridgeId, lockId)
                    }
                }

            // The Failure branch returns, so this when yields a Result.Success and .value is the
            // bridge.
            val bridge = when(resultBridge){
                is Result.Failure ->{
                    LOG.error("create bridge error " + resultBridge.error)
                    handleThrowable(resultBridge.error)
                    return@launch
                }
                is Result.Success -> resultBridge
            }.value

            // The lock is written only after update has run with it and the bridge, so the
            // database write sees whatever update did to mLock. The success event is posted after
            // both steps.
            bridgeRepository.update(mLock, bridge)
            lockRepository.writeLockToDB(mLock)
            uiState.postValue(OperationResult.Success.newEventSuccess(RegisterState.RegisterBridgeSuccess(bridge.id)))
        }
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(BridgeSetupScanDevicesViewModel::class.java.simpleName)
    }
}
