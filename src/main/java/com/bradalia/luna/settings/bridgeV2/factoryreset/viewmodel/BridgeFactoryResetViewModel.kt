/*
 * Drives a bridge factory-reset screen. On creation it loads the lock by id, keeps that lock and
 * its bridge, and fetches the bridge's product image by serial number; bridgeFactoryReset then
 * resets the bridge using only the locks the current user owns. Both flows report progress,
 * success or failure through one LiveData: loading uses the initialization variants and the reset
 * uses the event variants. The reset depends on the load having set bridge first, and it reports a
 * failure if that has not happened.
 */
package com.bradalia.luna.settings.bridgeV2.factoryreset.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.BridgeSettingRepository
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import unnamed.LoggerProvider

class BridgeFactoryResetViewModel(
    val lockId: String,
    val bridgeSettingRepository: BridgeSettingRepository,
    val deviceResourceRepository: DeviceResourceRepository,
    val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Both are set only by getDeviceResource once a lock is found, and they stay unset if that
     * lookup fails.
     */
    private lateinit var lock : Lock
    private lateinit var bridge: Bridge

    private val _state: MutableLiveData<OperationResult<ResourceState>> = MutableLiveData()
    val state: LiveData<OperationResult<ResourceState>> = _state

    init {
        getDeviceResource()
    }

    fun bridgeFactoryReset() {
        // This is set synchronously so observers see progress before the coroutine runs; updates
        // from the background dispatcher use postValue instead.
        _state.value = OperationResult.Progress.newEventProgressPercentage(0.0f)

        viewModelScope.launch(dispatcher) {

            // This covers a reset requested before loading finished or after it failed; reading
            // the unset lateinit bridge would otherwise throw.
            if (!::bridge.isInitialized) {
                _state.postValue(OperationResult.Failure.newEventFailure(errorMessage = "lock not found"))
                return@launch
            }
            val lockIds = bridge.lockId

            // Each id is loaded one after another; ids with no stored lock give null and are
            // dropped by the filter below.
            val locks = lockIds.map {
                lockRepository.loadLockById(it)
            }

            // Only locks the current user owns are passed to the reset
            val filteredUserOwnLocks = locks.filterNotNull().filter {lock ->
                lock?.let { User.currentUser().isOwnerForLock(it) } == true
            }

            when(val result = bridgeSettingRepository.factoryReset(
                filteredUserOwnLocks,
                bridge.id
            )){
                is Result.Success -> {
                    _state.postValue(OperationResult.Success.newEventSuccess(ResourceState.ResetDone))
                }

                is Result.Failure -> {
                    _state.postValue(OperationResult.Failure.newEventFailure(errorMessage = result.error.message))
                }
            }
        }
    }

    fun getDeviceResource() {
        _state.value = OperationResult.Progress.newInitializationProgressPercentage(0.0f)

        viewModelScope.launch(dispatcher) {
            val lockResult = lockRepository.loadLockById(lockId)

            if (lockResult == null) {
                LOG.error("lock not found")
                _state.postValue(OperationResult.Failure.newEventFailure(errorMessage = "lock not found"))
                return@launch
            }

            lock = lockResult
            // bridgeFactoryReset later checks and reads this value, so it must be assigned before
            // any reset can proceed.
            bridge = lockResult.bridge
            val serialNumber = bridge.serial

            when (val result =
                deviceResourceRepository.getDeviceResourcesCoroutine(null,
                    serialNumber,null)) {
                is Result.Success -> {
                    // A missing product image becomes an empty string, so the load still succeeds
                    // without an image.
                    val productImageUrl: String = result.value.mainImageUrls.productImage.orEmpty()
                    _state.postValue(
                        OperationResult.Success.newInitializationSuccess(
                            ResourceState.BridgeResource(productImageUrl)
                        )
                    )
                }
                is Result.Failure -> {
                    _state.postValue(OperationResult.Failure.newInitializationFailure(errorMessage = result.error.message))
                }
            }
        }
    }

    /**
     * BridgeResource carries the loaded image for the initial state; ResetDone marks a completed
     * reset.
     */
    sealed class ResourceState {
        data class BridgeResource(val productImage: String) : ResourceState()
        object ResetDone : ResourceState()
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(BridgeFactoryResetViewModel::class.java.simpleName)
    }

}
