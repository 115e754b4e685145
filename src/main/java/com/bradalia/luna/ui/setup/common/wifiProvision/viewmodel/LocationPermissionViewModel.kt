/*
 * Publishes the image state for the location-permission setup screen based on the connected
 * device's product type. Construction triggers initializeViewState. That call either sets a
 * placeholder at once or, for locks, loads the lock's serial and its device resources on the given
 * dispatcher before posting a result. Observers read viewState, a read-only view of
 * mutableViewState.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.DeviceResourceRepository
import unnamed.ProductType2
import unnamed.LockRepository

class LocationPermissionViewModel(
    val deviceResourceRepository: DeviceResourceRepository,
    val lockRepository: LockRepository,
    private val connectedDevice: ConnectedDevice,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Holds no value until initializeViewState sets or posts one, and each value is wrapped as a
     * new event.
     */
    var mutableViewState = MutableLiveData<OperationResult<ViewState>>()
        private set
    val viewState: LiveData<OperationResult<ViewState>>
        get() = mutableViewState

    init {
        initializeViewState()
    }

    fun initializeViewState() {
        val deviceId = connectedDevice.id
        when (connectedDevice.type) {
            ProductType2.LOCK -> {
                // The repository calls run on the injected dispatcher, so results go out with
                // postValue, which LiveData accepts from any thread.
                viewModelScope.launch(dispatcher) {
                    val lock = lockRepository.loadLockById(deviceId)
                    // If no lock is stored for the id, or the lock has no serial, the coroutine
                    // ends without posting and viewState stays empty.
                    val serial = lock?.serial ?: return@launch

                    when (val result = deviceResourceRepository.getDeviceResourcesCoroutine(null, serial, null)) {
                        is Result.Success -> {
                            mutableViewState.postValue(
                                OperationResult.Success.newEvent(
                                    ViewState.Loaded(
                                        result.value.mainImageUrls.productImage,
                                        result.value.backgroundImage
                                    )
                                )
                            )
                        }
                        is Result.Failure -> mutableViewState.postValue(
                            OperationResult.Failure.newEventFailure("Unable to load lock image", 1)
                        )
                    }
                }
            }
            // The placeholders are assigned synchronously on the calling thread, so the screen has
            // a value as soon as construction finishes.
            ProductType2.DOORBELL -> {
                mutableViewState.value = OperationResult.Success.newEvent(ViewState.DoorbellPlaceholder)
            }
            ProductType2.VENUS -> mutableViewState.value = OperationResult.Success.newEvent(ViewState.VenusPlaceholder)
        }
    }

    companion object {}

    sealed class ViewState  {
        class Loaded(val lockImageUrl: String, val backgroundImage: String) : ViewState()
        object DoorbellPlaceholder : ViewState()
        object VenusPlaceholder : ViewState()
    }
}
